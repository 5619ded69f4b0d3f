/*
 * Mutable holder for one public int score, starting at 0.
 */
package com.pelvanex.mobile.sdk.player.live.data;

public class MonitorStatusData {

  public int score;

}
