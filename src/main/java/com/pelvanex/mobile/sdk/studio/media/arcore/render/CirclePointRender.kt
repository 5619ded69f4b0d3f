/*
 * Draws a ring at an anchor. The ring's vertices are built once in anchor-local space, upData
 * combines the anchor's model matrix with the camera's view and projection, and onDraw draws the
 * ring as a closed line loop. createOnGlThread must run on the GL thread before the first onDraw.
 */
package com.pelvanex.mobile.sdk.studio.media.arcore.render

import android.content.Context
import android.opengl.GLES20
import android.opengl.Matrix
import kotlin.math.cos
import kotlin.math.sin

/**
 * The aim marker: a flat ring of 5 cm on the plane at the hit anchor, red while capturing.
 */
class CirclePointRender {
    private val shape = ColorShape()
    /**
     * 32 points in the XZ plane (y = 0) at radius 0.05. Example: point 8 is at angle π/2, which
     * gives (0, 0, 0.05).
     */
    private val ring: FloatArray = FloatArray(SEGMENTS * 3).also {
        for (i in 0 until SEGMENTS) {
            val a = 2.0 * Math.PI * i / SEGMENTS
            it[i * 3] = (RADIUS * cos(a)).toFloat()
            it[i * 3 + 1] = 0f
            it[i * 3 + 2] = (RADIUS * sin(a)).toFloat()
        }
    }
    private val mvp = FloatArray(16)

    fun createOnGlThread(context: Context) {
        shape.create(context)
    }

    fun upData(anchorMatrix: FloatArray, viewmtx: FloatArray, projmtx: FloatArray) {
        // Computes projection × view × anchor, so the ring's vertices go straight from anchor
        // space to clip space.
        Matrix.multiplyMM(mvp, 0, ColorShape.viewProjection(viewmtx, projmtx), 0, anchorMatrix, 0)
    }

    fun onDraw(isCapture: Boolean) {
        shape.draw(mvp, ring, GLES20.GL_LINE_LOOP, if (isCapture) ColorShape.RED else ColorShape.WHITE, 6f)
    }

    companion object {
        private const val SEGMENTS = 32
        private const val RADIUS = 0.05
    }
}
