/*
 * Base for overlay views built on FrameLayout, where each subclass reports through type which of
 * three fixed kinds it is, so callers can branch on it.
 */
package com.pelvanex.mobile.sdk.studio.media.render.view

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

abstract class OverlayView: FrameLayout {
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context, attrs, defStyleAttr
    )

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(
        context, attrs, defStyleAttr, defStyleRes
    )

    /**
     * Sealed with object cases, so a when over type can cover every kind without an else branch.
     */
    sealed class Type {
        object Common: Type()
        object Gif: Type()
        object ExternalUrl: Type()
    }

    abstract val type: Type

}
