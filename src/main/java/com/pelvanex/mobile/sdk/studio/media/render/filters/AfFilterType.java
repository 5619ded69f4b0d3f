package com.pelvanex.mobile.sdk.studio.media.render.filters;

/**
 * The basic filters in FILTER_TYPE order (LiveStudioDefine.BASIC_FILTERS).
 */
public enum AfFilterType {
    NONE, BEAUTY, WHITENING, MAGICBLUE, SKETCH, GOLDEN, GRAY, LUCY, IRINA, LEENA, HUE, HAZE
}
