package com.pelvanex.mobile.sdk.studio.media.render.filters;

import com.zenvora.live.R;
import com.pelvanex.mobile.sdk.studio.media.render.BaseFilterRender;

/**
 * Skin smoothing: a small blur kept off the edges, slightly brightened.
 */
public class AfBeautyFilter extends BaseFilterRender {
    @Override protected int fragmentShader() {
        return R.raw.af_beauty;
    }
}
