/*
 * A layer whose look comes only from the af_gray fragment body, which the base class joins to the
 * filter header.
 */
package com.pelvanex.mobile.sdk.studio.media.render.filters;

import com.zenvora.live.R;
import com.pelvanex.mobile.sdk.studio.media.render.BaseFilterRender;

/**
 * Grey scale.
 */
public class AfGrayFilter extends BaseFilterRender {
    @Override protected int fragmentShader() {
        return R.raw.af_gray;
    }
}
