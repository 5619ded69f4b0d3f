/*
 * Hands BaseFilterRender the af_mosaic raw shader through fragmentShader; all other drawing
 * behaviour is inherited.
 */
package com.pelvanex.mobile.sdk.studio.media.render.filters;

import com.zenvora.live.R;
import com.pelvanex.mobile.sdk.studio.media.render.BaseFilterRender;

/**
 * Mosaic of large square cells.
 */
public class AfMosaic extends BaseFilterRender {
    @Override protected int fragmentShader() {
        return R.raw.af_mosaic;
    }
}
