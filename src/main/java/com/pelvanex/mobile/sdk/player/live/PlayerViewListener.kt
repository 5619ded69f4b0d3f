/*
 * Receives surface lifecycle events: creation with the surface, destruction, and size changes.
 */
package com.pelvanex.mobile.sdk.player.live

import android.view.Surface

internal interface PlayerViewListener {
    fun onCreate(surface: Surface)
    fun onDestroy()
    fun onChange(width: Int, height: Int)
}
