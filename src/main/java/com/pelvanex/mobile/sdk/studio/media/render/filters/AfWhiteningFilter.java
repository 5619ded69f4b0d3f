package com.pelvanex.mobile.sdk.studio.media.render.filters;

import com.zenvora.live.R;
import com.pelvanex.mobile.sdk.studio.media.render.BaseFilterRender;

/**
 * Whitening: a curve that lifts the darker tones.
 */
public class AfWhiteningFilter extends BaseFilterRender {
    @Override protected int fragmentShader() {
        return R.raw.af_whitening;
    }
}
