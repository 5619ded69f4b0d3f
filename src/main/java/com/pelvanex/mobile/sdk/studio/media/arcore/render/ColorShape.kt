/*
 * Shared solid-colour drawing for the AR measuring overlays. create compiles the colour program
 * and looks up its attribute and uniform handles once; draw uploads the given vertices and draws
 * them in the given primitive mode with a single colour. create must run on the GL thread before
 * draw. viewProjection is the matrix helper the renderers use to combine the camera's view and
 * projection.
 */
package com.pelvanex.mobile.sdk.studio.media.arcore.render

import android.content.Context
import android.opengl.GLES20
import com.zenvora.live.R
import com.pelvanex.mobile.sdk.studio.media.gles.GlUtil
import java.nio.ByteBuffer
import java.nio.ByteOrder

/**
 * Solid-colour vertices (points, lines, fans) for the AR measuring renderers.
 */
internal class ColorShape {
    private var program = 0
    /**
     * These handles are -1 until create looks them up in the compiled program.
     */
    private var aPositionHandle = -1
    private var uMVPMatrixHandle = -1
    private var uColorHandle = -1
    private var uPointSizeHandle = -1

    fun create(context: Context) {
        program = GlUtil.createProgram(
            GlUtil.getStringFromRaw(context, R.raw.ar_color_vertex),
            GlUtil.getStringFromRaw(context, R.raw.ar_color_fragment)
        )
        aPositionHandle = GLES20.glGetAttribLocation(program, "aPosition")
        uMVPMatrixHandle = GLES20.glGetUniformLocation(program, "uMVPMatrix")
        uColorHandle = GLES20.glGetUniformLocation(program, "uColor")
        uPointSizeHandle = GLES20.glGetUniformLocation(program, "uPointSize")
    }

    /** vertices: x, y, z per vertex, in the space mvp maps to clip space. */
    fun draw(mvp: FloatArray, vertices: FloatArray, mode: Int, color: FloatArray, size: Float) {
        // Makes a new direct buffer in native byte order on each call and copies the array into
        // it, so callers can reuse or replace their arrays afterwards.
        val buffer = ByteBuffer.allocateDirect(vertices.size * 4).order(ByteOrder.nativeOrder()).asFloatBuffer()
        buffer.put(vertices).position(0)
        GLES20.glUseProgram(program)
        GLES20.glUniformMatrix4fv(uMVPMatrixHandle, 1, false, mvp, 0)
        GLES20.glUniform4fv(uColorHandle, 1, color, 0)
        // size is passed both as the point-size uniform and as the GL line width, so one argument
        // serves points and lines alike.
        GLES20.glUniform1f(uPointSizeHandle, size)
        GLES20.glLineWidth(size)
        GLES20.glVertexAttribPointer(aPositionHandle, 3, GLES20.GL_FLOAT, false, 12, buffer)
        GLES20.glEnableVertexAttribArray(aPositionHandle)
        // The vertex count is the array length divided by 3; leftover values when the length is
        // not a multiple of 3 are not drawn.
        GLES20.glDrawArrays(mode, 0, vertices.size / 3)
        GLES20.glDisableVertexAttribArray(aPositionHandle)
    }

    companion object {
        val WHITE = floatArrayOf(1f, 1f, 1f, 1f)
        val YELLOW = floatArrayOf(1f, 0.85f, 0f, 1f)
        val RED = floatArrayOf(1f, 0.2f, 0.2f, 1f)

        /**
         * Computes projection × view, so a world point is moved into camera space and then
         * projected. Returns a new array on each call.
         */
        fun viewProjection(viewmtx: FloatArray, projmtx: FloatArray): FloatArray {
            val vp = FloatArray(16)
            android.opengl.Matrix.multiplyMM(vp, 0, projmtx, 0, viewmtx, 0)
            return vp
        }
    }
}
