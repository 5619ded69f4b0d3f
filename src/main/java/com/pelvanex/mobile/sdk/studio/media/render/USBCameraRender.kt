/*
 * Renders a bitmap supplied from outside as a filter layer on a GL texture. setImage stores the
 * latest bitmap under a lock. Under the same lock, drawFilter binds the texture, sets the MVP
 * uniform and uploads that bitmap on every frame. initGlFilter must run first to create the
 * texture, the program and the flipped MVP matrix. release recycles the bitmap and deletes the
 * texture; most other interface methods do nothing here.
 */
package com.pelvanex.mobile.sdk.studio.media.render

import android.content.Context
import android.graphics.Bitmap
import android.opengl.GLES20
import android.opengl.GLUtils
import android.opengl.Matrix
import android.view.View

import com.pelvanex.mobile.sdk.studio.media.gles.GlUtil
import com.pelvanex.mobile.sdk.studio.media.render.filters.`object`.BaseObjectFilterRender

import java.util.concurrent.locks.Lock
import java.util.concurrent.locks.ReentrantLock

import kotlin.concurrent.withLock

import app.log.Logger

import com.zenvora.live.R

class USBCameraRender : BaseObjectFilterRender(), IRenderFilter {

    private val rotationMatrix = FloatArray(16)
    private val scaleMatrix = FloatArray(16)
    private var uMVPMatrixHandle = -1
    private val TAG = USBCameraRender::class.java.simpleName
    /**
     * Guards mbitmap between setImage, drawFilter and release, which may run on different threads.
     */
    private val lock: Lock = ReentrantLock()
    private var mbitmap: Bitmap? = null
    private var textureId = -1
    private var mWidth = 0
    private var mHeight = 0

    /**
     * Left empty; the drawing work is done in drawFilter.
     */
    override fun draw() {
    }

    override fun drawFilter() {
        lock.withLock {
            if (mbitmap != null) {
                GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT)
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId)
                GLES20.glUniformMatrix4fv(uMVPMatrixHandle, 1, false, MVPMatrix, 0)
                // The whole bitmap is uploaded on every draw, even when it has not changed since
                // the last frame.
                GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, mbitmap!!, 0)
            }
        }
    }

    override fun initGlFilter(context: Context) {
        val textures = IntArray(1)
        GLES20.glGenTextures(1, textures, 0)
        textureId = textures[0]

        program = GlUtil.createProgram(
            GlUtil.getStringFromRaw(context, R.raw.usb_camera_vertex),
            GlUtil.getStringFromRaw(context, R.raw.simple_fragment)
        )

        uMVPMatrixHandle = GLES20.glGetUniformLocation(program, "uMVPMatrix")
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId)
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR)
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR)

        Matrix.setIdentityM(MVPMatrix, 0)

        // Net effect: the 180° turn about z maps (x, y) to (−x, −y), then scaling x by −1 gives
        // (x, −y), so the image is flipped vertically.
        Matrix.setIdentityM(rotationMatrix, 0)
        Matrix.rotateM(rotationMatrix, 0, 180f, 0f, 0f, 1f)
        // multiplyMM gets a copy of MVPMatrix because its result array must not overlap its
        // inputs.
        Matrix.multiplyMM(MVPMatrix, 0, rotationMatrix, 0, MVPMatrix.clone(), 0)

        Matrix.setIdentityM(scaleMatrix, 0)
        Matrix.scaleM(scaleMatrix, 0, -1f, 1f, 1f)
        Matrix.multiplyMM(MVPMatrix, 0, scaleMatrix, 0, MVPMatrix.clone(), 0)
    }

    override fun moveSprite(view: View, dx: Float, dy: Float) {
    }

    override fun release() {
        lock.withLock {
            if (mbitmap != null) {
                // The last bitmap passed to setImage is recycled here, so callers must not use it
                // after release.
                mbitmap!!.recycle()
                mbitmap = null
            }
        }
        GLES20.glDeleteTextures(1, intArrayOf(textureId), 0)
        super.release()
    }

    override fun setBaseObjectFilterRender(baseObjectFilterRender: IRenderFilter) {
    }

    override fun setFilterOptions(id: Int) {
    }

    override fun setImage(bitmap: Bitmap?) {
        lock.withLock {
            mbitmap = bitmap
            Logger.log(TAG, "mbitmap : $mbitmap")
            // Requires a non-null bitmap. Returning inside withLock still releases the lock, and
            // the stored size changes only when the bitmap's dimensions differ.
            if (mWidth == mbitmap!!.width && mHeight == mbitmap!!.height) return
            mWidth = mbitmap!!.width
            mHeight = mbitmap!!.height
        }
    }

    override fun setImageType(id: Int) {
    }

    override fun setResolution(width: Int, height: Int) {
        super.setDefaultScale(width, height)
    }

    override fun setRotation(rotation: Int) {
    }

    override fun setView(view: View) {
    }

    override fun setViewHide(hide: Boolean) {
    }
}
