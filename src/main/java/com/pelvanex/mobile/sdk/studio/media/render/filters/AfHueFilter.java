/*
 * A layer whose look comes only from the af_hue fragment body, which the base class joins to the
 * shared filter header.
 */
package com.pelvanex.mobile.sdk.studio.media.render.filters;

import com.zenvora.live.R;
import com.pelvanex.mobile.sdk.studio.media.render.BaseFilterRender;

/**
 * Hue turned by 90 degrees.
 */
public class AfHueFilter extends BaseFilterRender {
    @Override protected int fragmentShader() {
        return R.raw.af_hue;
    }
}
