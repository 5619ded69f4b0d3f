package com.pelvanex.mobile.sdk.studio.media.render.filters;

import com.zenvora.live.R;
import com.pelvanex.mobile.sdk.studio.media.render.BaseFilterRender;

/**
 * Pencil sketch: dark lines where the luminance changes.
 */
public class AfSketchFilter extends BaseFilterRender {
    @Override protected int fragmentShader() {
        return R.raw.af_sketch;
    }
}
