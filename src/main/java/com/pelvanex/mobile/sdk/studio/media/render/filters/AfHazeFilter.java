/*
 * A layer whose look comes only from the af_haze fragment body, which the base class joins to the
 * shared filter header.
 */
package com.pelvanex.mobile.sdk.studio.media.render.filters;

import com.zenvora.live.R;
import com.pelvanex.mobile.sdk.studio.media.render.BaseFilterRender;

/**
 * White haze, stronger towards the top.
 */
public class AfHazeFilter extends BaseFilterRender {
    @Override protected int fragmentShader() {
        return R.raw.af_haze;
    }
}
