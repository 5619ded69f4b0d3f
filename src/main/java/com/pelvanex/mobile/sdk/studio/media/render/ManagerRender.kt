/*
 * Drives a fixed chain of GL render layers that takes the camera texture as input and feeds two
 * screen outputs. The constructor fills every slot with a pass-through NoFilterRender. initGl must
 * run next to wire each layer's input texture and set up the preview and encoder outputs.
 * updateFrame then runs once per frame, drawing the camera and then each layer in index order.
 * setFilter swaps a slot but keeps its wiring, pause and resume change the input of layer 8, and
 * release frees every renderer.
 */
package com.pelvanex.mobile.sdk.studio.media.render

import android.content.Context
import android.graphics.SurfaceTexture

import com.pelvanex.mobile.sdk.studio.media.render.filters.NoFilterRender

import app.log.Logger

class ManagerRender {
    private val TAG = "SDK_ManagerRender"

    private val cameraRender : CameraRender
    private val previewRender: ScreenRender
    private val encoderRender: ScreenRender

    /**
     * Holds numFilters slots, but initGl indexes slots 0 to 9 directly, so numFilters must be at
     * least 10.
     */
    private val baseFilterRenderList: MutableList<BaseFilterRender> = ArrayList(numFilters)
    /**
     * Only the last placeholder the constructor creates stays referenced here; the list holds all
     * of them.
     */
    private var nofilter: NoFilterRender? = null

    private var cameraWidth = 0
    private var cameraHeight = 0

    private var context: Context? = null
    private var previewWidth = 0
    private var previewHeight = 0
    private var encoderWidth = 0
    private var encoderHeight = 0
    /**
     * While true, updateFrame stops pulling new camera frames and layer 8 reads layer 7 instead of
     * layer 6.
     */
    private var isPause = false

    var multiCamDraw = true
    private var isArMode = false

    init {
        Logger.log(TAG, "in")

        cameraRender = CameraRender()
        // A separate placeholder is created for each slot, so setFilter can replace one slot
        // without touching the others.
        for (i in 0 until numFilters) {
            nofilter = NoFilterRender()
            baseFilterRenderList.add(nofilter!!)
            Logger.log(TAG, "layer:$i, texId:${nofilter!!.getTexId()}, listSize:${baseFilterRenderList.size}")
        }

        previewRender = ScreenRender()
        encoderRender = ScreenRender()
    }

    fun drawEncoderView(width: Int, height: Int, keepAspect: Boolean) {
        encoderRender.draw(width, height, keepAspect)
    }

    fun drawPreview(width: Int, height: Int, keepAspect: Boolean) {
        previewRender.draw(width, height, keepAspect)
    }

    fun getMulticamSurfaceTexture(): SurfaceTexture {
        // Works only after setFilter has put a MultiCameraRender into slot 2; with the default
        // NoFilterRender the cast throws ClassCastException.
        return (baseFilterRenderList[2] as MultiCameraRender).getSurfaceTexture()!!
    }

    fun getSurfaceTexture(): SurfaceTexture {
        return cameraRender.getSurfaceTexture()!!
    }

    /**
     * Must run before updateFrame or the draw methods. The sizes and context are kept so that
     * setFilter can initialise replacement filters with the same values.
     */
    fun initGl(
        context: Context?,
        encoderWidth: Int,
        encoderHeight: Int,
        previewWidth: Int,
        previewHeight: Int,
        cameraWidth: Int,
        cameraHeight: Int
    ) {
        Logger.log(TAG, "in encoderWidth:$encoderWidth, encoderHeight:$encoderHeight, previewWidth:$previewWidth, previewHeight:$previewHeight")
        this.context = context
        this.encoderWidth = encoderWidth
        this.encoderHeight = encoderHeight
        this.previewWidth = previewWidth
        this.previewHeight = previewHeight
        this.cameraWidth = cameraWidth
        this.cameraHeight = cameraHeight

        cameraRender.initGl(cameraWidth, cameraHeight, context, previewWidth, previewHeight)

        for(i in 0 until numFilters) {
            val texId = baseFilterRenderList[i].getTexId()
            Logger.log(TAG, "i:$i, texId:$texId")
        }

        // Each layer reads the texture of the previous one; layer 8 reads layer 6 unless paused
        baseFilterRenderList[0].previousTexId = cameraRender.getTexId()
        // In index order, each slot's previousTexId is set before its initGl and initFBOLink are
        // called.
        baseFilterRenderList[0].initGl(this.cameraWidth, this.cameraHeight, this.context, this.previewWidth, this.previewHeight)
        baseFilterRenderList[0].initFBOLink()
        baseFilterRenderList[1].previousTexId = baseFilterRenderList[0].getTexId()
        baseFilterRenderList[1].initGl(this.cameraWidth, this.cameraHeight, this.context, this.previewWidth, this.previewHeight)
        baseFilterRenderList[1].initFBOLink()
        baseFilterRenderList[2].previousTexId = baseFilterRenderList[1].getTexId()
        baseFilterRenderList[2].initGl(this.cameraWidth, this.cameraHeight, this.context, this.previewWidth, this.previewHeight)
        baseFilterRenderList[2].initFBOLink()
        baseFilterRenderList[3].previousTexId =  baseFilterRenderList[2].getTexId()
        baseFilterRenderList[3].initGl(this.cameraWidth, this.cameraHeight, this.context, this.previewWidth, this.previewHeight)
        baseFilterRenderList[3].initFBOLink()
        baseFilterRenderList[4].previousTexId = baseFilterRenderList[3].getTexId()
        baseFilterRenderList[4].initGl(this.cameraWidth, this.cameraHeight, this.context, this.previewWidth, this.previewHeight)
        baseFilterRenderList[4].initFBOLink()
        baseFilterRenderList[5].previousTexId = baseFilterRenderList[4].getTexId()
        baseFilterRenderList[5].initGl(this.cameraWidth, this.cameraHeight, this.context, this.previewWidth, this.previewHeight)
        baseFilterRenderList[5].initFBOLink()
        baseFilterRenderList[6].previousTexId = baseFilterRenderList[5].getTexId()
        baseFilterRenderList[6].initGl(this.cameraWidth, this.cameraHeight, this.context, this.previewWidth, this.previewHeight)
        baseFilterRenderList[6].initFBOLink()
        baseFilterRenderList[7].previousTexId = baseFilterRenderList[6].getTexId()
        baseFilterRenderList[7].initGl(this.cameraWidth, this.cameraHeight, this.context, this.previewWidth, this.previewHeight)
        baseFilterRenderList[7].initFBOLink()
        // While running, the encoder path is camera, 0 to 6, 8, 9; slot 7 joins it only after
        // pause.
        baseFilterRenderList[8].previousTexId = baseFilterRenderList[6].getTexId()
        baseFilterRenderList[8].initGl(this.cameraWidth, this.cameraHeight, this.context, this.previewWidth, this.previewHeight)
        baseFilterRenderList[8].initFBOLink()
        baseFilterRenderList[9].previousTexId = baseFilterRenderList[8].getTexId()
        baseFilterRenderList[9].initGl(this.cameraWidth, this.cameraHeight, this.context, this.previewWidth, this.previewHeight)
        baseFilterRenderList[9].initFBOLink()

        for(i in 0 until numFilters) {
            val texId = baseFilterRenderList[i].getTexId()
            Logger.log(TAG, "init i:$i, texId:$texId")
        }

        // The preview shows the output of layer 3, sized by the camera dimensions, so filters in
        // slots 4 to 9 reach only the encoder.
        previewRender.setTexId(baseFilterRenderList[3].getTexId())
        previewRender.setStreamSize(this.cameraWidth, this.cameraHeight)
        previewRender.initGl(context)
        Logger.log(TAG, "previewRender texId:" + cameraRender.getTexId())

        // The encoder shows the last layer, 9, sized by the encoder dimensions.
        encoderRender.setTexId(baseFilterRenderList[9].getTexId())
        encoderRender.setStreamSize(this.encoderWidth, this.encoderHeight)
        encoderRender.initGl(context)
        Logger.log(TAG, "encoderRender texId:" + baseFilterRenderList[3].getTexId())
    }

    /**
     * While paused, the camera image stays frozen and the encoder path becomes 6, 7, 8, 9; resume
     * restores the link from layer 6.
     */
    fun pause() {
        isPause = true
        baseFilterRenderList[8].previousTexId = baseFilterRenderList[7].getTexId()
    }

    fun release() {
        Logger.log(TAG, "in")
        // Frees the camera renderer, then each layer in slot order, then both outputs.
        cameraRender.release()
        for (render in baseFilterRenderList) render.release()
        previewRender.release()
        encoderRender.release()
        Logger.log(TAG, "out")
    }

    fun resume() {
        isPause = false
        baseFilterRenderList[8].previousTexId = baseFilterRenderList[6].getTexId()
    }

    fun setArMode(isArMode: Boolean) {
        this.isArMode = isArMode
    }

    fun setCameraFlip(isFlipHorizontal: Boolean, isFlipVertical: Boolean) {
        Logger.log(TAG, "in isFlipHorizontal:$isFlipHorizontal, isFlipVertical:$isFlipVertical")
        cameraRender.setFlip(isFlipHorizontal, isFlipVertical)
    }

    fun setCameraRotation(rotation: Int) {
        Logger.log(TAG, "in rotation:$rotation")
        cameraRender.setRotation(rotation)
    }

    /**
     * Replaces one slot without rewiring the chain. The new filter inherits the old one's input
     * texture id and its render handle, which carries the texture, framebuffer and renderbuffer
     * ids. For example, setFilter(2, r) keeps r reading slot 1's texture. Unlike in initGl,
     * initFBOLink is not called on it.
     */
    fun setFilter(layer: Int, baseFilterRender: BaseFilterRender) {
        if (layer > numFilters - 1) return
        // Read before release so the replacement can be wired to the same input.
        val id = baseFilterRenderList[layer].previousTexId
        val handler = baseFilterRenderList[layer].getRenderHandler()
        Logger.log(TAG, "in layer:$layer, id:$id")
        baseFilterRenderList[layer].release()
        baseFilterRenderList[layer] = baseFilterRender
        baseFilterRenderList[layer].initGl(cameraWidth, cameraHeight, context, previewWidth, previewHeight)
        // Set after initGl, so the new filter's initGl cannot rely on previousTexId.
        baseFilterRenderList[layer].previousTexId = id
        baseFilterRenderList[layer].setRenderHandler(handler)
        Logger.log(TAG, "out")
    }

    /**
     * Draws one frame. Layers are drawn in list order, so each one runs after the layer whose
     * texture it reads. While paused, the camera texture is neither updated nor redrawn, so the
     * layers keep processing the last camera image.
     */
    fun updateFrame() {
        if(!isPause && !isArMode) {
            cameraRender.updateTexImage()
            cameraRender.draw()
        }

        // In AR mode only the layers from 6 up are drawn
        for (i in 0 until baseFilterRenderList.size) {
            if(!isArMode || i >= 6)
                baseFilterRenderList[i].drawLayer()
        }
    }

    companion object {
        /**
         * Read by the list's initial capacity, the constructor and the loops, so any change must
         * happen before construction and keep the value at 10 or more.
         */
        var numFilters = 10
    }
}
