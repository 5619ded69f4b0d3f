package com.pelvanex.mobile.sdk.studio.media.render.filters;

import com.zenvora.live.R;
import com.pelvanex.mobile.sdk.studio.media.render.BaseFilterRender;

/**
 * Strong blur (used while the camera switches).
 */
public class AfBlurFilter extends BaseFilterRender {
    @Override protected int fragmentShader() {
        return R.raw.af_blur;
    }
}
