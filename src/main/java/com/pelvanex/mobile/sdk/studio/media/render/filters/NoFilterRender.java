package com.pelvanex.mobile.sdk.studio.media.render.filters;

import com.pelvanex.mobile.sdk.studio.media.render.BaseFilterRender;

/**
 * Pass-through layer: the previous texture unchanged.
 */
public class NoFilterRender extends BaseFilterRender {
}
