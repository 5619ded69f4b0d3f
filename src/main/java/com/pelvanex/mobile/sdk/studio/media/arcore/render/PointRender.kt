/*
 * Draws a single world point as a GL point. upData keeps a copy of the position and the
 * view-projection, and onDraw draws the point in a colour chosen by the draw state.
 * createOnGlThread must run on the GL thread first.
 */
package com.pelvanex.mobile.sdk.studio.media.arcore.render

import android.content.Context
import android.opengl.GLES20
import com.pelvanex.mobile.sdk.studio.media.arcore.utils.Config

/**
 * A measuring point at a world position: white while measuring, yellow once paired.
 */
class PointRender {
    private val shape = ColorShape()
    private var position = FloatArray(3)
    private var mvp = FloatArray(16)

    fun createOnGlThread(context: Context) {
        shape.create(context)
    }

    fun upData(translation: FloatArray, viewmtx: FloatArray, projmtx: FloatArray) {
        // Only the first three values are kept, so an x, y, z, w array also works; a shorter array
        // is padded with zeros.
        position = translation.copyOf(3)
        mvp = ColorShape.viewProjection(viewmtx, projmtx)
    }

    fun onDraw(@Config.DrawState state: Int) {
        shape.draw(mvp, position, GLES20.GL_POINTS, if (state == Config.DRAW_DONE) ColorShape.YELLOW else ColorShape.WHITE, 24f)
    }
}
