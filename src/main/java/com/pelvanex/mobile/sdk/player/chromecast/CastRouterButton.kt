/*
 * A media route button that lets the app veto the route dialog through an optional listener before
 * the default dialog opens.
 */
package com.pelvanex.mobile.sdk.player.chromecast

import android.content.Context
import android.util.AttributeSet
import androidx.mediarouter.app.MediaRouteButton

/**
 * Provides the three standard view constructors, so the button can be inflated from XML.
 */
class CastRouterButton : MediaRouteButton {
    constructor(context: Context) : super(context){

    }

    constructor(context: Context, attr: AttributeSet) : super(context, attr){

    }

    constructor(context: Context, attr: AttributeSet, defStyleAttr: Int) : super(context, attr, defStyleAttr){

    }

    interface CastButtonClickListener {
        fun showDialog(): Boolean
    }

    private var clickListener: CastButtonClickListener? = null

    fun setClickListener(listener: CastButtonClickListener) {
        this.clickListener = listener
    }

    /**
     * The listener's false result cancels the dialog and returns false; with no listener, or a
     * true result, the default dialog is shown.
     */
    override fun showDialog(): Boolean {
        val listener = clickListener
        if (listener != null && !listener.showDialog()) {
            return false
        }

        return super.showDialog()
    }
}
