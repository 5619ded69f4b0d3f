/*
 * Forwards ILiveStudio calls to a CameraCastController and mirrors the same settings into a
 * StreamStats debug view. init must run first: it fills studioConfig, creates the controller with
 * this object as its event listener, and creates the debug view. Before init, most
 * controller-backed calls do nothing or return a fallback, because of their null checks, while
 * reading studioConfig throws. Controller callbacks come back through the ICameraCastEventListener
 * methods, which wrap them as StudioEvent objects and post them to the Handler given to
 * setEventHandler. Subclasses supply tag for logging and may extend init.
 */
package com.pelvanex.mobile.sdk.studio

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.os.Handler
import android.view.MotionEvent
import android.view.View
import com.pelvanex.mobile.sdk.studio.config.StudioConfig
import com.pelvanex.mobile.sdk.studio.controller.CameraCastController
import com.pelvanex.mobile.sdk.studio.data.StudioEvent
import com.pelvanex.mobile.sdk.studio.data.input.StudioCommand
import com.pelvanex.mobile.sdk.studio.media.render.IRenderFilter
import com.pelvanex.mobile.sdk.studio.media.render.MultiCameraRender
import com.pelvanex.mobile.sdk.studio.media.render.filters.OverlayFilter
import com.pelvanex.mobile.sdk.studio.media.render.filters.`object`.ImageObjectFilterRender
import com.pelvanex.mobile.sdk.studio.view.ARcoreGLSurfaceView
import com.pelvanex.mobile.sdk.studio.view.MultiCameraSurfaceView
import app.log.Logger
import app.streamstats.StreamStats

abstract class BaseStudioImpl : ILiveStudio, CameraCastController.ICameraCastEventListener {
    /**
     * Set only by init. Because it is lateinit, the config getters and startCamera throw
     * UninitializedPropertyAccessException if they run before init.
     */
    internal lateinit var studioConfig: StudioConfig

    /**
     * Created by init and set to null by release. Every stats update below is skipped once it is
     * null.
     */
    internal var debugView: StreamStats? = null
    /**
     * Receives every camera and stream command. It stays null until init, and each forwarding
     * method checks it before use.
     */
    private var cameraCastController: CameraCastController? = null
    /**
     * Set to true by onInit; nothing in this class sets it back to false.
     */
    var isInit = false

    /**
     * Target for StudioEvent messages. While it is null, the callbacks still run, but their events
     * are dropped.
     */
    internal var eventHandler: Handler? = null

    abstract val tag: String

    /**
     * Stores the result of config.clone() instead of the caller's object, then builds the
     * controller from that stored config. The controller and the getters below therefore read the
     * same instance. Passing this registers the callback methods further down.
     */
    open fun init(context: Context?, config: StudioConfig) {
        studioConfig = config.clone()
        cameraCastController = CameraCastController(context, studioConfig, this)
        debugView = StreamStats()
    }

    /**
     * These getters read the config object created in init, which the controller was also given,
     * so they return whatever that shared object currently holds.
     */
    override fun getCameraId(): Int {
        return studioConfig.cameraId
    }

    override fun getVideoWidth(): Int {
        return studioConfig.videoWidth
    }

    override fun getVideoHeight(): Int {
        return studioConfig.videoHeight
    }

    override fun getCameraWidth(): Int {
        return studioConfig.cameraWidth
    }

    override fun getCameraHeight(): Int {
        return studioConfig.cameraHeight
    }

    override fun getIsFlashSupport(): Boolean {
        return studioConfig.isFlashSupported
    }

    /**
     * Passes the touch event to the controller. setZoom(Float) below differs in that it also
     * records the level in the debug view.
     */
    override fun setZoom(event: MotionEvent?, zoomLevel: Float) {
        if (cameraCastController != null) {
            cameraCastController!!.setZoom(event, zoomLevel)
        }
    }

    override fun testSetZoom(zoomLevel: Float) {
        if (cameraCastController != null) {
            cameraCastController!!.testSetZoom(zoomLevel)
        }
    }

    /**
     * Returns 0f before init instead of failing.
     */
    override fun getZoom(): Float {
        return if (cameraCastController != null) {
            cameraCastController!!.zoom
        } else {
            0f
        }
    }

    override fun setZoom(zoomLevel: Float) {
        if (cameraCastController != null) {
            cameraCastController!!.setZoom(zoomLevel)
        }
        if (debugView != null) {
            debugView!!.setZoomLevel(zoomLevel)
        }
    }

    /**
     * Reports false when no controller exists.
     */
    override fun isMute(): Boolean =
        if (cameraCastController != null) {
            cameraCastController!!.isMute
        } else {
            false
        }

    /**
     * Returns null before init; callers must handle a missing view.
     */
    override fun getEncoderSurfaceView(): View? {
            var returnView: View? = null
            if (cameraCastController != null) {
                returnView = cameraCastController!!.encoderCameraSurfaceView
            }
            return returnView
        }

    override fun getSurfaceView(): View? {
            var returnView: View? = null
            if (cameraCastController != null) {
                returnView = cameraCastController!!.cameraSurfaceView
            }
            return returnView
        }

    override fun getMultiCameraSurfaceView(): MultiCameraSurfaceView? {
            var surfaceView: MultiCameraSurfaceView? = null
            if (cameraCastController != null) {
                surfaceView = cameraCastController!!.multiCameraSurfaceView
            }
            return surfaceView
        }

    override fun getMultiCameraAvailable(): Boolean =
        if (cameraCastController != null) {
            cameraCastController!!.multiCameraAvailable
        } else {
            false
        }

    override fun getUSBCameraSessionState(): Int =
        cameraCastController?.usbCameraSessionState!!

    override fun getArCoreSurfaceView(): ARcoreGLSurfaceView? {
            var returnView: ARcoreGLSurfaceView? = null
            if (cameraCastController != null) {
                returnView = cameraCastController!!.getArSurfaceView()
            }
            return returnView
        }

    override fun getArModeAvailable(activity: Activity?): Int {
        return cameraCastController?.getArModeAvailable(activity)!!
    }

    /**
     * Maps a LiveStudioDefine.FILTER_TYPE code to a new filter instance. EVENT_IMAGE and IMAGE
     * both produce an ImageObjectFilterRender. Only MULTICAM has a side effect: the new
     * MultiCameraRender is handed to the controller, if there is one, before it is returned.
     */
    override fun createRenderFilter(impl: Int): IRenderFilter {
        var renderFilter: IRenderFilter? = null
        when (impl) {
            LiveStudioDefine.FILTER_TYPE.OVERLAY -> {
                renderFilter = OverlayFilter()
            }
            LiveStudioDefine.FILTER_TYPE.EVENT_IMAGE -> {
                renderFilter = ImageObjectFilterRender()
            }
            LiveStudioDefine.FILTER_TYPE.IMAGE -> {
                renderFilter = ImageObjectFilterRender()
            }
            LiveStudioDefine.FILTER_TYPE.MULTICAM -> {
                renderFilter = MultiCameraRender()
                cameraCastController?.setMultiCameraRender(renderFilter)
            }
        }
        return renderFilter!!
    }

    /**
     * Locks on this, as do the focus, camera switch, flash, filter, mute and bitrate methods, so
     * those commands never interleave. The debug view records the command's bitrate as the
     * broadcast bitrate.
     */
    fun resetPreview(command: StudioCommand.Preview) {
        synchronized(this) {
            if (cameraCastController != null) {
                cameraCastController!!.resetPreview(command)
            }
            if (debugView != null) {
                debugView!!.setBroadcastBitrate(command.bitrate)
            }
        }
    }

    fun cameraAutoFocus(command: StudioCommand.AutoFocus) {
        synchronized(this) {
            if (cameraCastController != null) {
                cameraCastController!!.autoFocus(command)
            }
        }
    }

    fun cameraFocus(command: StudioCommand.ManualFocus) {
        synchronized(this) {
            if (cameraCastController != null) {
                cameraCastController!!.touchFocusArea(command)
            }
        }
    }

    fun changeCamera(command: StudioCommand.Camera) {
        synchronized(this) {
            if (cameraCastController != null) {
                cameraCastController!!.changeCamera(command)
            }
            if (debugView != null) {
                debugView!!.setCameraId(command.cameraId)
            }
        }
    }

    /**
     * This method, the USB camera methods and setVideoFramerate call the controller without taking
     * the lock used by the command methods above.
     */
    fun multiCamera(command: StudioCommand.MultiCamera) {
        if (cameraCastController != null) {
            cameraCastController!!.multiCamera(command)
        }
    }

    /**
     * Only command.enable reaches the controller.
     */
    fun openExternalCamera(command: StudioCommand.USBCameraOpen) {
        if (cameraCastController != null) {
            cameraCastController!!.openUSBCamera(command.enable)
        }
    }

    fun clearExternalCamera() {
        if (cameraCastController != null) {
            cameraCastController!!.clearUSBCamera()
        }
    }

    fun flash(command: StudioCommand.Flash) {
        synchronized(this) {
            if (cameraCastController != null) {
                cameraCastController!!.flash(command)
            }
        }
    }

    fun filter(command: StudioCommand.Filter) {
        synchronized(this) {
            if (cameraCastController != null) {
                cameraCastController!!.applyFilter(command)
            }
        }
    }

    fun mute(command: StudioCommand.Mic) {
        synchronized(this) {
            if (cameraCastController != null) {
                cameraCastController!!.mute(command)
            }
            if (debugView != null) {
                debugView!!.setMute(command.enable)
            }
        }
    }

    /**
     * Shares the debug bitrate update with resetPreview, so the stats show whichever of the two
     * ran last.
     */
    fun bitrate(command: StudioCommand.Bitrate) {
        synchronized(this) {
            if (cameraCastController != null) {
                cameraCastController!!.adjustVideoBitrate(command)
            }
            if (debugView != null) {
                debugView!!.setBroadcastBitrate(command.bitrate)
            }
        }
    }

    fun setVideoFramerate(command: StudioCommand.Framerate) {
        if (cameraCastController != null) {
            cameraCastController!!.setVideoFramerate(command)
        }
    }

    /**
     * Only stops and drops the debug view. The controller and event handler stay set, so later
     * commands still reach the controller while stats updates are skipped.
     */
    override fun release() {
        if (debugView != null) {
            debugView!!.stopStats()
        }
        debugView = null
    }

    /**
     * Starts the broadcast first, then configures the stats view entirely from the stored config
     * and starts it.
     */
    fun startCamera() {
        if (cameraCastController != null) {
            cameraCastController!!.startBroad()
        }
        if (debugView != null) {
            debugView!!.setEnabled(studioConfig.debugMode)
            debugView!!.setBroadcastBitrate(studioConfig.videoBitrate)
            debugView!!.setCenterServer(
                studioConfig.serverIp,
                studioConfig.serverPort
            )
            debugView!!.setRotate(studioConfig.videoRotation)
            debugView!!.setCameraId(studioConfig.cameraId)
            // A 90 or 270 degree rotation turns the frame sideways, so width and height are
            // swapped for the stats. For example, 1280x720 at rotation 90 is reported as 720x1280;
            // rotations of 0 and 180 keep 1280x720.
            if (studioConfig.videoRotation == 90 || studioConfig.videoRotation == 270) {
                debugView!!.setResolution(studioConfig.videoHeight, studioConfig.videoWidth)
            } else {
                debugView!!.setResolution(studioConfig.videoWidth, studioConfig.videoHeight)
            }
            debugView!!.startStats()
        }
    }

    /**
     * Stops the stats but keeps debugView, so a later startCamera can restart them. Only release
     * drops it.
     */
    fun stopCamera() {
        if (cameraCastController != null) {
            cameraCastController!!.stopBroad()
        }
        if (debugView != null) {
            debugView!!.stopStats()
        }
    }

    override fun onFrontCameraBlur() {
        if (eventHandler != null) {
            // Each callback sends its StudioEvent as the message's obj with what set to -1, so a
            // receiver tells events apart by the obj type. The message is handled on the handler's
            // looper thread.
            val msg = eventHandler!!.obtainMessage(-1, StudioEvent.CameraBlur)
            msg?.sendToTarget()
        }
    }

    override fun onCameraName(name: String?) {
        // A null name still produces an event using this fallback, and is then logged as an error.
        val productName = name ?: "Unknown Camera"
        if (eventHandler != null) {
            val msg = eventHandler!!.obtainMessage(-1, StudioEvent.ExternalCameraName(productName))
            msg?.sendToTarget()
        }
        if (name == null) {
            Logger.error("ContentValues", "null productName")
        }
    }

    override fun onCameraState(state: Int) {
        if (eventHandler != null) {
            // The first CameraSessionState argument is the literal true here; state carries the
            // controller's value unchanged.
            val msg = eventHandler!!.obtainMessage(-1, StudioEvent.CameraSessionState(true, state))
            msg?.sendToTarget()
        }
    }

    override fun onMultiCamError(errorMsg: String) {
        if (eventHandler != null) {
            val msg = eventHandler!!.obtainMessage(-1, StudioEvent.MultiCameraError(errorMsg))
            msg?.sendToTarget()
        }
    }

    override fun onInit() {
        Logger.debug(tag, "in isInit:$isInit")
        // Set before the Init event is posted, so code handling Init already sees it as true.
        isInit = true
        if (eventHandler != null) {
            val msg = eventHandler!!.obtainMessage(-1, StudioEvent.Init)
            msg?.sendToTarget()
        }
    }

    /**
     * Only logged; no event is posted for preview state or for camera disconnection.
     */
    override fun onPreviewState(onOff: Boolean) {
        Logger.debug(tag, "in")
    }

    override fun onDisconnectCamera() {
        Logger.debug(tag, "in")
    }

    /**
     * Wraps the bitmap in a new image filter and applies it on the PAUSEVIEW layer, after the same
     * bitmap has been given to the controller. Without a controller nothing is applied, yet the
     * debug view is still marked as having a pause image. A null image is passed through as null.
     */
    override fun setPauseImage(image: Bitmap?) {
        val renderFilter = ImageObjectFilterRender()
        renderFilter.setImage(image)
        if (cameraCastController != null) {
            cameraCastController!!.setPauseImage(image)
            cameraCastController!!.applyFilter(
                StudioCommand.Filter(
                    LiveStudioDefine.FILTER_TYPE.IMAGE,
                    LiveStudioDefine.FILTER_LAYER.PAUSEVIEW,
                    renderFilter
                )
            )
        }
        if (debugView != null) {
            debugView!!.setHasPauseImage(true)
        }
    }

    /**
     * Can be called before or after init. Events raised while no handler is set are dropped.
     */
    override fun setEventHandler(handler: Handler?) {
        eventHandler = handler
    }
}
