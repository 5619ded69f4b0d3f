/*
 * Draws a second camera's live image as an inset over the previous layer. initGlFilter builds its
 * own program, looks up the inset uniforms and creates an external texture with a SurfaceTexture
 * for that camera. Each drawFilter latches the newest frame and lets the base class bind the
 * previous layer on unit 0. It then passes the sprite's rectangle, the flip factors and the enable
 * flag to the shader and binds the camera on unit 1. The setters change the sprite or stored
 * values, which take effect at the next draw.
 */
package com.pelvanex.mobile.sdk.studio.media.render

import android.content.Context
import android.graphics.Bitmap
import android.graphics.SurfaceTexture
import android.opengl.GLES11Ext
import android.opengl.GLES20
import android.view.View

import com.zenvora.live.R
import com.pelvanex.mobile.sdk.studio.media.gles.GlUtil
import com.pelvanex.mobile.sdk.studio.media.gles.MultiCameraSprite
import com.pelvanex.mobile.sdk.studio.media.gles.Sprite

/**
 * Layer 2 with a second camera: its frames (an external texture behind getSurfaceTexture) are
 * drawn as a picture in picture over the previous layer, placed by a MultiCameraSprite in percent
 * of the frame and flipped by the X/Y factors (+1 or -1).
 */
class MultiCameraRender : BaseFilterRender(), IRenderFilter {
    private val sprite = MultiCameraSprite()
    private val cameraTexId = intArrayOf(0)
    private var surfaceTexture: SurfaceTexture? = null
    private var isCameraEnable = true
    private var isLandscape = false
    private var xFactor = 1
    private var yFactor = 1
    private var rotation = 0
    private var uCameraHandle = -1
    private var uRectHandle = -1
    private var uFactorHandle = -1
    private var uEnableHandle = -1

    init {
        // The default inset is 30 percent of the frame on both axes, anchored at the bottom right.
        sprite.scale(30f, 30f)
        sprite.translate(MultiCameraSprite.TranslateTo.BOTTOM_RIGHT)
    }

    override fun initGlFilter(context: Context) {
        // The program is built directly from multi_camera_fragment, not from filter_header plus a
        // body as in the base class.
        program = GlUtil.createProgram(
            GlUtil.getStringFromRaw(context, R.raw.vertex_shader),
            GlUtil.getStringFromRaw(context, R.raw.multi_camera_fragment)
        )
        uCameraHandle = GLES20.glGetUniformLocation(program, "uCamera")
        uRectHandle = GLES20.glGetUniformLocation(program, "uRect")
        uFactorHandle = GLES20.glGetUniformLocation(program, "uFactor")
        uEnableHandle = GLES20.glGetUniformLocation(program, "uEnable")
        GlUtil.createExternalTextures(1, cameraTexId, 0)
        surfaceTexture = SurfaceTexture(cameraTexId[0]).apply { setDefaultBufferSize(width, height) }
    }

    override fun drawFilter() {
        // The frame is latched before binding, so the inset shows the camera's newest image.
        surfaceTexture?.updateTexImage()
        super.drawFilter()
        val scale = sprite.getScale()
        // uRect takes left, bottom, width and height as fractions. For example, a translation of
        // (65, 65) with scale 30 gives (0.65, 1 - 95/100 = 0.05, 0.30, 0.30).
        val translation = sprite.getTranslation()
        // texture y grows upward, the sprite's downward
        GLES20.glUniform4f(
            uRectHandle, translation.x / 100f, 1f - (translation.y + scale.y) / 100f, scale.x / 100f, scale.y / 100f
        )
        GLES20.glUniform2f(uFactorHandle, xFactor.toFloat(), yFactor.toFloat())
        GLES20.glUniform1f(uEnableHandle, if (isCameraEnable) 1f else 0f)
        // The camera goes on unit 1 because unit 0 holds the previous layer. Unit 0 is then made
        // active again for later binds.
        GLES20.glUniform1i(uCameraHandle, 1)
        GLES20.glActiveTexture(GLES20.GL_TEXTURE1)
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, cameraTexId[0])
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0)
    }

    fun getSurfaceTexture(): SurfaceTexture? = surfaceTexture

    fun setCameraEnable(isEnable: Boolean) {
        isCameraEnable = isEnable
    }

    /**
     * size: the picture's size in percent of the frame on both axes (the frame's own aspect).
     */
    fun setFilterSelect(size: Int) {
        // One size on both axes keeps the frame's aspect, and the bottom-right placement is
        // applied again after the new size.
        sprite.scale(size.toFloat(), size.toFloat())
        sprite.translate(MultiCameraSprite.TranslateTo.BOTTOM_RIGHT)
    }

    fun setXFactorValue(value: Int) {
        xFactor = value
    }

    fun setYFactorValue(value: Int) {
        yFactor = value
    }

    fun setLandscape(isLandscape: Boolean) {
        this.isLandscape = isLandscape
    }

    fun getRotation(): Int = rotation

    override fun setRotation(rotate: Int) {
        rotation = rotate
    }

    override fun setPosition(x: Float, y: Float) {
        sprite.translate(x, y)
    }

    override fun setPosition(translateTo: Sprite.TranslateTo?) {
        // The shared sprite enum is matched by constant name; a null argument or an unmatched name
        // passes null to translate.
        sprite.translate(MultiCameraSprite.TranslateTo.values().firstOrNull { it.name == translateTo?.name })
    }

    override fun setScale(scaleX: Float, scaleY: Float) {
        sprite.scale(scaleX, scaleY)
    }

    override fun release() {
        // The SurfaceTexture is released before its texture is deleted, and then the base class
        // deletes the program.
        surfaceTexture?.release()
        surfaceTexture = null
        GLES20.glDeleteTextures(1, cameraTexId, 0)
        super.release()
    }

    override fun setView(view: View?) {}
    override fun setBaseObjectFilterRender(baseObjectFilterRender: IRenderFilter?) {}
    override fun setViewHide(viewHide: Boolean) {}
    override fun moveSprite(view: View?, screenXdelta: Float, screenYdelta: Float) {}
    override fun setResolution(width: Int, height: Int) {}
    override fun setImageType(type: Int) {}
    override fun setImage(image: Bitmap?) {}
    override fun setFilterOptions(options: Int) {
        filterOptions = options
    }
}
