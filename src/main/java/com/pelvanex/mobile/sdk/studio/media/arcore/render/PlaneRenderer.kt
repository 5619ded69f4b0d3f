/*
 * Prepares the texture for the plane grid. createOnGlThread creates a linearly filtered 2D
 * texture, fills it from an image in the app's assets, then unbinds it; it must run on the GL
 * thread.
 */
package com.pelvanex.mobile.sdk.studio.media.arcore.render

import android.content.Context
import android.graphics.BitmapFactory
import android.opengl.GLES20
import android.opengl.GLUtils
import app.log.Logger

/**
 * The detected planes' grid: its texture (an asset image) is loaded on the GL thread.
 */
class PlaneRenderer {
    private val textures = IntArray(1)

    fun createOnGlThread(context: Context, gridDistanceTextureName: String) {
        GLES20.glGenTextures(1, textures, 0)
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textures[0])
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR)
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR)
        // A missing or undecodable asset is only logged, which leaves the texture created but
        // without image data.
        try {
            context.assets.open(gridDistanceTextureName).use {
                val grid = BitmapFactory.decodeStream(it)
                GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, grid, 0)
                grid.recycle()
            }
        } catch (e: Exception) {
            Logger.error("SDK_PlaneRenderer", "grid texture $gridDistanceTextureName", e)
        }
        // Unbinding keeps later GL_TEXTURE_2D calls by other code from changing this texture.
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0)
    }
}
