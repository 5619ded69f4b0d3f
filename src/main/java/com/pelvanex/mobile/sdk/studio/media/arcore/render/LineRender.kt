/*
 * Draws one segment between two world points. upData stores both endpoints and the
 * view-projection, and onDraw draws them as a GL line in a colour chosen by the draw state.
 * createOnGlThread must run on the GL thread first.
 */
package com.pelvanex.mobile.sdk.studio.media.arcore.render

import android.content.Context
import android.opengl.GLES20
import com.pelvanex.mobile.sdk.studio.media.arcore.utils.Config

/**
 * The line between two world positions: white while measuring, yellow once paired.
 */
class LineRender {
    private val shape = ColorShape()
    private var vertices = FloatArray(6)
    private var mvp = FloatArray(16)

    fun createOnGlThread(context: Context) {
        shape.create(context)
    }

    fun upData(viewmtx: FloatArray, projmtx: FloatArray, start: FloatArray, end: FloatArray) {
        // The endpoints stay in world coordinates, so the view-projection alone maps them to clip
        // space.
        vertices = floatArrayOf(start[0], start[1], start[2], end[0], end[1], end[2])
        mvp = ColorShape.viewProjection(viewmtx, projmtx)
    }

    fun onDraw(@Config.DrawState state: Int) {
        shape.draw(mvp, vertices, GLES20.GL_LINES, if (state == Config.DRAW_DONE) ColorShape.YELLOW else ColorShape.WHITE, 8f)
    }
}
