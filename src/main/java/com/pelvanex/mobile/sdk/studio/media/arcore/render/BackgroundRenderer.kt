/*
 * Draws the AR camera image as a full-screen background quad. createOnGlThread must run on the GL
 * thread before draw, because draw uses the external texture and shader program it creates; draw
 * is then called once per AR frame. The quad's texture coordinates are recomputed only when ARCore
 * reports a display geometry change. Depth testing and depth writes are turned off while the quad
 * is drawn and turned back on afterwards.
 */
package com.pelvanex.mobile.sdk.studio.media.arcore.render

import android.content.Context
import android.opengl.GLES11Ext
import android.opengl.GLES20
import android.opengl.Matrix
import com.google.ar.core.Coordinates2d
import com.google.ar.core.Frame
import com.zenvora.live.R
import com.pelvanex.mobile.sdk.studio.media.gles.GlUtil
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.nio.FloatBuffer

/**
 * The AR camera image: ARCore writes it into textureId (an external texture); it is drawn over
 * the whole view, texture coordinates following the display geometry.
 */
class BackgroundRenderer {
    /**
     * -1 until createOnGlThread allocates the external texture; other classes can read it but only
     * this class sets it.
     */
    var textureId = -1
        private set
    private var program = 0
    /**
     * Both shader matrices are the identity because quadCoords is already in normalized device
     * coordinates and quadTexCoords already carries the texture mapping.
     */
    private val identity = FloatArray(16).also { Matrix.setIdentityM(it, 0) }
    private val quadCoords = floatBuffer(QUAD_COORDS)
    /**
     * All eight values are zero until ARCore writes the transformed texture coordinates in draw.
     */
    private val quadTexCoords = floatBuffer(FloatArray(8))

    fun createOnGlThread(context: Context) {
        val textures = IntArray(1)
        GlUtil.createExternalTextures(1, textures, 0)
        textureId = textures[0]
        program = GlUtil.createProgram(
            GlUtil.getStringFromRaw(context, R.raw.vertex_shader),
            GlUtil.getStringFromRaw(context, R.raw.camera_fragment)
        )
    }

    fun draw(frame: Frame) {
        // Maps the four quad corners from normalized device coordinates to camera-texture
        // coordinates for the current rotation and viewport. Both buffers are rewound first
        // because the transform reads and writes from their current positions.
        if (frame.hasDisplayGeometryChanged()) {
            quadCoords.position(0)
            quadTexCoords.position(0)
            frame.transformCoordinates2d(
                Coordinates2d.OPENGL_NORMALIZED_DEVICE_COORDINATES, quadCoords,
                Coordinates2d.TEXTURE_NORMALIZED, quadTexCoords
            )
        }
        // no image yet
        if (frame.timestamp == 0L) return

        // Rewound again because glVertexAttribPointer takes the data from each buffer's current
        // position.
        quadCoords.position(0)
        quadTexCoords.position(0)
        // The background is drawn without depth testing or depth writes, so the depth buffer is
        // left untouched for whatever is drawn after it. Both are restored at the end.
        GLES20.glDisable(GLES20.GL_DEPTH_TEST)
        GLES20.glDepthMask(false)
        GLES20.glUseProgram(program)
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0)
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, textureId)
        val aPosition = GLES20.glGetAttribLocation(program, "aPosition")
        val aTextureCoord = GLES20.glGetAttribLocation(program, "aTextureCoord")
        GLES20.glUniformMatrix4fv(GLES20.glGetUniformLocation(program, "uMVPMatrix"), 1, false, identity, 0)
        GLES20.glUniformMatrix4fv(GLES20.glGetUniformLocation(program, "uSTMatrix"), 1, false, identity, 0)
        GLES20.glUniform1i(GLES20.glGetUniformLocation(program, "uSampler"), 0)
        GLES20.glVertexAttribPointer(aPosition, 2, GLES20.GL_FLOAT, false, 0, quadCoords)
        GLES20.glVertexAttribPointer(aTextureCoord, 2, GLES20.GL_FLOAT, false, 0, quadTexCoords)
        GLES20.glEnableVertexAttribArray(aPosition)
        GLES20.glEnableVertexAttribArray(aTextureCoord)
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4)
        GLES20.glDisableVertexAttribArray(aPosition)
        GLES20.glDisableVertexAttribArray(aTextureCoord)
        GLES20.glDepthMask(true)
        GLES20.glEnable(GLES20.GL_DEPTH_TEST)
    }

    companion object {
        /**
         * Corners in strip order: bottom-left, bottom-right, top-left, top-right. Drawn as a
         * four-vertex triangle strip, they form two triangles covering the whole view from -1 to
         * 1.
         */
        private val QUAD_COORDS = floatArrayOf(-1f, -1f, 1f, -1f, -1f, 1f, 1f, 1f)

        private fun floatBuffer(values: FloatArray): FloatBuffer =
            ByteBuffer.allocateDirect(values.size * 4).order(ByteOrder.nativeOrder()).asFloatBuffer()
                .apply { put(values).position(0) }
    }
}
