/*
 * Holds a render filter together with the layer it goes to, so both travel as one value through a
 * queue.
 */
package com.pelvanex.mobile.sdk.studio.media.render.filters;

import com.pelvanex.mobile.sdk.studio.media.render.BaseFilterRender;

public class Filter {
  private int layer;
  private BaseFilterRender baseFilterRender;

  public Filter() {
  }

  public BaseFilterRender getBaseFilterRender() {
    return baseFilterRender;
  }

  public int getLayer() {
    return layer;
  }

  public void setBaseFilterRender(BaseFilterRender baseFilterRender) {
    this.baseFilterRender = baseFilterRender;
  }

  public void setLayer(int layer) {
    this.layer = layer;
  }

  /**
   * With the empty constructor instead, layer stays 0 and the render stays null until set.
   */
  public Filter(int layer, BaseFilterRender baseFilterRender) {
    this.layer = layer;
    this.baseFilterRender = baseFilterRender;
  }
}
