package com.pelvanex.mobile.sdk.studio.media.render.filters

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.PointF
import android.graphics.PorterDuff
import android.graphics.SurfaceTexture
import android.opengl.GLES11Ext
import android.opengl.GLES20
import android.opengl.Matrix
import android.os.Handler
import android.os.Looper
import android.view.Surface
import android.view.View
import android.view.ViewGroup

import androidx.core.view.children

import app.log.Logger

import com.pelvanex.mobile.sdk.studio.media.camera.AfCameraHelper
import com.pelvanex.mobile.sdk.studio.media.gles.GlUtil
import com.pelvanex.mobile.sdk.studio.media.gles.Sprite.TranslateTo
import com.pelvanex.mobile.sdk.studio.media.render.BaseFilterRender
import com.pelvanex.mobile.sdk.studio.media.render.IRenderFilter
import com.pelvanex.mobile.sdk.studio.media.render.view.OverlayView

import java.nio.ByteBuffer
import java.nio.ByteOrder

import com.zenvora.live.R

/**
 * Draws an overlay view onto a surface backed by an external OpenGL texture. The view is drawn
 * on the main thread every few frames and the texture is bound together with the previous
 * filter's texture.
 */
class OverlayFilter : BaseFilterRender(), IRenderFilter {

    var TAG = "SDK_WebViewFilterRender"

    private val mainHandler = Handler(Looper.getMainLooper())
    private var currentView: View? = null
    private var surface: Surface? = null
    private var viewX = 0f
    private var viewY = 0f
    private var imageType = 0
    private val squareVertexDataFilter: FloatArray
    private var program = -1
    private var aPositionHandle = -1
    private var aTextureHandle = -1
    private var uMVPMatrixHandle = -1
    private var uSTMatrixHandle = -1
    private var uSamplerHandle = -1
    private var uSamplerViewHandle = -1
    private val viewId = IntArray(1)
    private var scaleX = 1f
    private var scaleY = 1f
    private var loaded = false
    private var isViewHide = false
    private var updateTime = 20
    private var positionX = 0f
    private var positionY = 0f
    private var mCount = 0
    private var rotation = 0
    private var isCanvasUpdate = false
    private var fixPreviewWidth = 1280
    private var fixPreviewHeight = 720

    private var drawCnt = 0

    private var surfaceTexture: SurfaceTexture? = null

    private var mLastViewChildCount = -1

    init {
        squareVertexDataFilter = floatArrayOf(
            // X, Y, Z, U, V
            -1.0f, -1.0f, 0f, 0f, 0f,
            1.0f, -1.0f, 0f, 1.0f, 0f,
            -1.0f, 1.0f, 0f, 0f, 1.0f,
            1.0f, 1.0f, 0f, 1.0f, 1.0f
        )
        // Four bytes per float, so the 20 vertex values take an 80-byte direct buffer in native
        // order, as GL reads it.
        squareVertex = ByteBuffer.allocateDirect(
            squareVertexDataFilter.size
                * 4
        )
            .order(ByteOrder.nativeOrder())
            .asFloatBuffer()
        squareVertex.put(squareVertexDataFilter)
        squareVertex.position(0)
        Matrix.setIdentityM(MVPMatrix, 0)
        Matrix.setIdentityM(STMatrix, 0)
    }

    override fun draw() {}

    override fun drawFilter() {
        // GIF and external URL overlays are redrawn more often than static ones.
        (currentView as? ViewGroup)?.apply {
            // -1 means the children have not been scanned yet. Otherwise a rescan happens only
            // when the child count changes.
            if (mLastViewChildCount == -1 || mLastViewChildCount != childCount) {
                mLastViewChildCount = childCount
                children
                    .firstOrNull { it is OverlayView }
                    ?.let {
                        val overlayView = it as OverlayView
                        // Gif and ExternalUrl overlays refresh every 2 frames, and all others
                        // every 20.
                        updateTime =
                            if (overlayView.type == OverlayView.Type.Gif || overlayView.type == OverlayView.Type.ExternalUrl) {
                                2
                            } else {
                                20
                            }
                    }
            }
        }

        // The view is redrawn once every updateTime frames. With updateTime 20, frames 0, 20 and
        // 40 draw, and the rest reuse the last texture.
        if (drawCnt % updateTime == 0) {
            drawCnt = 0
            currentView?.let { v ->
                mainHandler.post {
                    try {
                        surface?.lockCanvas(null)?.let { c ->
                            // Clearing to transparent removes the previous frame, so areas the
                            // view leaves empty, and the whole overlay while hidden, show the video
                            // underneath.
                            c.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR)
                            if (!isViewHide) {
                                c.translate(positionX, positionY)
                                // This maps the view's size onto the fixed buffer. A 640x360 view
                                // on a 1280x720 buffer is scaled by 2 on each axis.
                                c.scale(
                                    fixPreviewWidth / v.width.toFloat(),
                                    fixPreviewHeight / v.height.toFloat()
                                )
                                currentView?.draw(c)
                            }
                            isCanvasUpdate = true
                            // The locked canvas is posted in both branches, so the lock is always
                            // released.
                            surface?.unlockCanvasAndPost(c)
                        }
                    } catch (e: java.lang.Exception) {
                        Logger.log(TAG, "Error:$e")
                    }
                }
            }
        }
        drawCnt++

        if (isCanvasUpdate) {
            // This latches the newest posted canvas into the external texture on the GL thread. It
            // only runs after a main-thread draw has completed.
            surfaceTexture!!.updateTexImage()
            isCanvasUpdate = false

        }

        // Texture mode
        GLES20.glUseProgram(program)
        squareVertex.position(0)
        // Stride 20 is five floats (X, Y, Z, U, V) of four bytes each. Positions read the first
        // three floats of each vertex.
        GLES20.glVertexAttribPointer(
            aPositionHandle, 3, GLES20.GL_FLOAT,
            false, 20, squareVertex
        )
        GLES20.glEnableVertexAttribArray(aPositionHandle)
        // Offset 3 skips X, Y and Z, so texture coordinates start at U of the first vertex with
        // the same 20-byte stride.
        squareVertex.position(3)
        GLES20.glVertexAttribPointer(
            aTextureHandle, 2, GLES20.GL_FLOAT,
            false, 20, squareVertex
        )
        GLES20.glEnableVertexAttribArray(aTextureHandle)
        GLES20.glUniformMatrix4fv(uMVPMatrixHandle, 1, false, MVPMatrix, 0)
        GLES20.glUniformMatrix4fv(uSTMatrixHandle, 1, false, STMatrix, 0)
        // The unit numbers must match. uSampler reads unit 4, which holds the previous filter's
        // texture, and uSamplerView reads unit 5, which holds the view's external texture.
        GLES20.glUniform1i(uSamplerHandle, 4)
        GLES20.glActiveTexture(GLES20.GL_TEXTURE4)
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, previousTexId)
        GLES20.glUniform1i(uSamplerViewHandle, 5)
        GLES20.glActiveTexture(GLES20.GL_TEXTURE5)
        // The view surface feeds an external texture, so it binds to the OES target, not
        // GL_TEXTURE_2D.
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, viewId[0])
    }

    override fun initGlFilter(context: Context) {
        program = GlUtil.createProgram(
            GlUtil.getStringFromRaw(context, R.raw.vertex_shader),
            GlUtil.getStringFromRaw(context, R.raw.fragment_shader)
        )
        aPositionHandle = GLES20.glGetAttribLocation(program, "aPosition")
        aTextureHandle = GLES20.glGetAttribLocation(program, "aTextureCoord")
        uMVPMatrixHandle = GLES20.glGetUniformLocation(program, "uMVPMatrix")
        uSTMatrixHandle = GLES20.glGetUniformLocation(program, "uSTMatrix")
        uSamplerHandle = GLES20.glGetUniformLocation(program, "uSampler")
        uSamplerViewHandle = GLES20.glGetUniformLocation(program, "uSamplerView")
        GlUtil.createExternalTextures(
            1,
            viewId,
            0
        )

        // The Surface draws into viewId[0] through this SurfaceTexture, which links canvas output
        // to the GL texture.
        surfaceTexture = SurfaceTexture(viewId[0])
        surface = Surface(surfaceTexture)

        // Rotations of 90 and 270 use a portrait buffer of 720x1280, and any other value uses
        // 1280x720.
        when (AfCameraHelper.getCameraOrientation(context)) {
            90, 270 -> {
                fixPreviewWidth = 720
                fixPreviewHeight = 1280
            }
            else -> {
                fixPreviewWidth = 1280
                fixPreviewHeight = 720
            }
        }

        // The buffer size must equal fixPreviewWidth and fixPreviewHeight, because the canvas
        // scale targets those dimensions.
        surfaceTexture!!.setDefaultBufferSize(
            fixPreviewWidth,
            fixPreviewHeight
        )
    }

    override fun setFilterOptions(filterOptions: Int) {
        this.filterOptions = filterOptions
    }

    /**
     * It's not implemented.
     *
     * @param image
     */
    override fun setImage(image: Bitmap) {
    }

    /**
     * Only logs the given image type; the value is not stored.
     *
     * @param type Image type
     */
    override fun setImageType(type: Int) {
        Logger.log(TAG, "setImageType : $type")
    }

    /**
     * Set the position of the image
     *
     * @param translateTo Translate object
     */
    override fun setPosition(translateTo: TranslateTo?) {
        // This resets to the origin, so a null or unlisted value leaves the view at the top left.
        positionX = 0f
        positionY = 0f
        val w = previewWidth
        val h = previewHeight
        when (translateTo) {
            TranslateTo.TOP_LEFT -> {
                positionX = 0f
                positionY = 0f
            }
            TranslateTo.TOP_RIGHT -> {
                positionX = w - viewX
                positionY = 0f
            }
            TranslateTo.BOTTOM_LEFT -> {
                positionX = 0f
                positionY = h - viewY
            }
            TranslateTo.BOTTOM_RIGHT -> {
                positionX = w - viewX
                positionY = h - viewY
            }
            TranslateTo.CENTER -> {
                // The view is centered. With a preview 1280 wide and a view 200 wide, positionX =
                // 640 - 100 = 540.
                positionX = w / 2f - viewX / 2
                positionY = h / 2f - viewY / 2
            }
            TranslateTo.LEFT -> {
                positionX = 0f
                positionY = h / 2f - viewY / 2
            }
            TranslateTo.RIGHT -> {
                positionX = w - viewX
                positionY = h / 2f - viewY / 2
            }
            TranslateTo.TOP -> {
                positionX = w / 2f - viewX / 2
                positionY = 0f
            }
            TranslateTo.BOTTOM -> {
                positionX = w / 2f - viewX / 2
                positionY = h - viewY
            }
            else -> {
            }
        }
    }

    override fun setPosition(x: Float, y: Float) {
        val w = previewWidth
        val h = previewHeight
        // x and y are percentages of the preview size. x = 50 with width 1280 gives 640.
        positionX = x * w / 100
        positionY = y * h / 100
    }

    /**
     * It's not implemented.
     *
     * @param view View to move
     * @param x X position
     * @param y Y position
     */
    override fun moveSprite(view: View?, x: Float, y: Float) {
        TODO("Not yet implemented")
    }

    /**
     * Deletes the GL program, and releases the view's surface, its SurfaceTexture and the external
     * texture behind them.
     */
    override fun release() {
        GLES20.glDeleteProgram(program)
        surface?.release()
        surfaceTexture?.release()
        GLES20.glDeleteTextures(1, viewId, 0)
    }

    /**
     * It's not implemented
     *
     * @param baseObjectFilterRender Filter object
     */
    override fun setBaseObjectFilterRender(baseObjectFilterRender: IRenderFilter) {
        TODO("Not yet implemented")
    }

    /**
     * Set resolution of the preview
     *
     * @param width Width of the preview
     * @param height Height of the preview
     */
    override fun setResolution(width: Int, height: Int) {
        previewWidth = width
        previewHeight = height
    }

    /**
     * Set rotation of the view.
     *
     * @param rotation degrees for rotate. 0 to 360
     */
    override fun setRotation(rotation: Int) {
        // Rotation is clamped to 0..360. -30 becomes 0, and 400 becomes 360.
        if (rotation < 0) {
            this.rotation = 0
        } else if (rotation > 360) {
            this.rotation = 360
        } else {
            this.rotation = rotation
        }
    }

    /**
     * Stores the scale and marks the filter as loaded.
     *
     * @param x Horizontal scale
     * @param y Vertical scale
     */
    override fun setScale(x: Float, y: Float) {
        scaleX = x
        scaleY = y
        loaded = true
    }

    /**
     * Set the current view to draw. It get the base size.
     *
     * @param view view to draw
     */
    override fun setView(view: View?) {
        currentView = view
        view?.apply {
            // Measuring with spec 0 (UNSPECIFIED) gives the view's own desired size. setPosition
            // anchors use viewX and viewY, so call this before setPosition.
            measure(0, 0)
            viewX = this.measuredWidth.toFloat()
            viewY = this.measuredHeight.toFloat()
        }
    }

    /**
     * While hidden, the view is not drawn onto the surface, which is cleared instead.
     *
     * @param isViewHide: Show or hide status.
     */
    override fun setViewHide(isViewHide: Boolean) {
        this.isViewHide = isViewHide
    }

    /**
     * This is the inverse of setPosition(x, y). 640 on a 1280 preview returns 50.
     */
    fun getPosition(): PointF =
        PointF(
            100f * positionX / previewWidth,
            100f * positionY / previewHeight
        )

    fun getScale(): PointF {
        return PointF(scaleX, scaleY)
    }

    fun getView(): View? {
        Logger.log(TAG, "getView")
        return currentView
    }
}
