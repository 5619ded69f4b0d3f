package com.pelvanex.mobile.sdk.studio.media.render.filters;

import com.zenvora.live.R;

/**
 * Colour lookup through the pink table image (lookup_pink).
 */
public class AfLookUpPinKFilter extends AfLookUpBlueFilter {
    @Override protected int lookupImage() {
        return R.drawable.lookup_pink;
    }
}
