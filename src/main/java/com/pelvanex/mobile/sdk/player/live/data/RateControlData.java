/*
 * Mutable holder for one public float rate, starting at 0.0.
 */
package com.pelvanex.mobile.sdk.player.live.data;

public class RateControlData {

  public float rate;

}
