package com.pelvanex.mobile.sdk.studio.media.render.filters;

import com.zenvora.live.R;
import com.pelvanex.mobile.sdk.studio.media.render.BaseFilterRender;

/**
 * The middle of the frame repeated in two columns.
 */
public class Af2DivisionsFilterRender extends BaseFilterRender {
    @Override protected int fragmentShader() {
        return R.raw.af_2divisions;
    }
}
