/*
 * A layer whose look comes only from the af_golden fragment body, which the base class joins to
 * the shared filter header.
 */
package com.pelvanex.mobile.sdk.studio.media.render.filters;

import com.zenvora.live.R;
import com.pelvanex.mobile.sdk.studio.media.render.BaseFilterRender;

/**
 * Golden warm cast.
 */
public class AfGoldenFilter extends BaseFilterRender {
    @Override protected int fragmentShader() {
        return R.raw.af_golden;
    }
}
