/*
 * Draws a text label as a textured quad in screen space. upData projects the 3D midpoint of a line
 * into normalized device coordinates and builds a 2D translate-and-scale matrix. onDraw renders
 * the text into a bitmap texture only when it differs from the last uploaded text, then draws the
 * quad with alpha blending. createOnGlThread must run on the GL thread first, and upData must come
 * before onDraw each frame for the label to follow the line.
 */
package com.pelvanex.mobile.sdk.studio.media.arcore.render

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.opengl.GLES20
import android.opengl.GLUtils
import android.opengl.Matrix
import com.zenvora.live.R
import com.pelvanex.mobile.sdk.studio.media.gles.GlUtil
import java.nio.ByteBuffer
import java.nio.ByteOrder

/**
 * The distance label ("12.5cm") drawn facing the screen at the midpoint of a measured line.
 */
class CentimetreRender {
    private var program = 0
    private val textureId = intArrayOf(0)
    private var text = ""
    /**
     * The text currently held in the texture. It is null before the first upload, so the first
     * onDraw always renders the bitmap.
     */
    private var loadedText: String? = null
    private val mvp = FloatArray(16)
    /**
     * False until upData finds the midpoint in front of the camera; while false, onDraw draws
     * nothing.
     */
    private var visible = false
    private val quad = ByteBuffer.allocateDirect(QUAD.size * 4).order(ByteOrder.nativeOrder()).asFloatBuffer()
        .apply { put(QUAD).position(0) }
    private val identity = FloatArray(16).also { Matrix.setIdentityM(it, 0) }

    fun createOnGlThread(context: Context) {
        program = GlUtil.createProgram(
            GlUtil.getStringFromRaw(context, R.raw.vertex_shader),
            GlUtil.getStringFromRaw(context, R.raw.simple_fragment)
        )
        GLES20.glGenTextures(1, textureId, 0)
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId[0])
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR)
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR)
    }

    /** Places the label at the middle of start-end; scale enlarges it. */
    fun upData(start: FloatArray, end: FloatArray, viewmtx: FloatArray, projmtx: FloatArray, text: String, scale: Int) {
        this.text = text
        // Homogeneous midpoint with w = 1, so the view-projection's translation applies. Example:
        // start (0,0,0) and end (0.2,0,-1) give (0.1, 0, -0.5, 1).
        val middle = floatArrayOf((start[0] + end[0]) / 2, (start[1] + end[1]) / 2, (start[2] + end[2]) / 2, 1f)
        val clip = FloatArray(4)
        Matrix.multiplyMV(clip, 0, ColorShape.viewProjection(viewmtx, projmtx), 0, middle, 0)
        // Clip w is positive only for points in front of the camera. Dividing by a zero or
        // negative w would not give a usable screen position, so such midpoints hide the label.
        visible = clip[3] > 0
        Matrix.setIdentityM(mvp, 0)
        if (!visible) return
        // The perspective divide gives the midpoint in normalized device coordinates, and the
        // label is placed there at depth 0, so its size on screen does not change with distance.
        // Example: clip x 0.4, y -0.2, w 2 puts it at (0.2, -0.1).
        Matrix.translateM(mvp, 0, clip[0] / clip[3], clip[1] / clip[3], 0f)
        // The quad spans -1 to 1, so with scale 1 the label is 0.4 wide and 0.1 tall in normalized
        // units. That is the same 4:1 ratio as the 256x64 bitmap; scale 2 doubles both sides.
        Matrix.scaleM(mvp, 0, 0.2f * scale, 0.05f * scale, 1f)
    }

    fun onDraw() {
        if (!visible) return
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0)
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId[0])
        // The text is rendered into the bitmap only when it changes. The texture is bound just
        // above, so texImage2D replaces that texture's contents.
        if (text != loadedText) {
            val bitmap = Bitmap.createBitmap(256, 64, Bitmap.Config.ARGB_8888)
            val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
                color = Color.WHITE
                textSize = 48f
                textAlign = Paint.Align.CENTER
            }
            Canvas(bitmap).apply {
                // A black background at alpha 160 of 255 sits behind white text. With centre
                // alignment, x 128 is the bitmap's horizontal middle and y 48 is the text baseline
                // in the 64-pixel-high bitmap.
                drawColor(Color.argb(160, 0, 0, 0))
                drawText(text, 128f, 48f, paint)
            }
            GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0)
            // The bitmap can be recycled once texImage2D has copied it into the GL texture.
            bitmap.recycle()
            loadedText = text
        }
        GLES20.glUseProgram(program)
        val aPosition = GLES20.glGetAttribLocation(program, "aPosition")
        val aTextureCoord = GLES20.glGetAttribLocation(program, "aTextureCoord")
        GLES20.glUniformMatrix4fv(GLES20.glGetUniformLocation(program, "uMVPMatrix"), 1, false, mvp, 0)
        GLES20.glUniformMatrix4fv(GLES20.glGetUniformLocation(program, "uSTMatrix"), 1, false, identity, 0)
        GLES20.glUniform1i(GLES20.glGetUniformLocation(program, "uSampler"), 0)
        // The stride is 20 bytes, which is 5 floats per vertex (X, Y, Z, U, V). Positions are read
        // from float 0 and texture coordinates from float 3 of each vertex.
        quad.position(0)
        GLES20.glVertexAttribPointer(aPosition, 3, GLES20.GL_FLOAT, false, 20, quad)
        GLES20.glEnableVertexAttribArray(aPosition)
        quad.position(3)
        GLES20.glVertexAttribPointer(aTextureCoord, 2, GLES20.GL_FLOAT, false, 20, quad)
        GLES20.glEnableVertexAttribArray(aTextureCoord)
        // Blending lets the scene show through the semi-transparent background; it is switched off
        // again after the draw.
        GLES20.glEnable(GLES20.GL_BLEND)
        GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA)
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4)
        GLES20.glDisable(GLES20.GL_BLEND)
    }

    companion object {
        // X, Y, Z, U, V; V flipped so the bitmap's top row is drawn on top
        private val QUAD = floatArrayOf(
            -1f, -1f, 0f, 0f, 1f,
            1f, -1f, 0f, 1f, 1f,
            -1f, 1f, 0f, 0f, 0f,
            1f, 1f, 0f, 1f, 0f
        )
    }
}
