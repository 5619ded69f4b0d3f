/*
 * Hands BaseFilterRender the af_lucy raw shader through fragmentShader; all other drawing
 * behaviour is inherited.
 */
package com.pelvanex.mobile.sdk.studio.media.render.filters;

import com.zenvora.live.R;
import com.pelvanex.mobile.sdk.studio.media.render.BaseFilterRender;

/**
 * Soft warm tone with raised blacks.
 */
public class AfLucyFilter extends BaseFilterRender {
    @Override protected int fragmentShader() {
        return R.raw.af_lucy;
    }
}
