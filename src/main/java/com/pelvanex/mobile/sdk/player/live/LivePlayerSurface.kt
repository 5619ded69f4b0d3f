/*
 * Lets an internal component take a surface together with its required GL view.
 */
package com.pelvanex.mobile.sdk.player.live

import android.opengl.GLSurfaceView
import android.view.Surface

internal interface LivePlayerSurface {
    fun setSurface(surface: Surface?, view: GLSurfaceView)
}
