/*
 * Bridges a React Native JS layer to a camera-streaming studio held in `leader`. initStudio turns
 * a JS map into broadcast options, prepares the studio, puts its camera surface inside a native
 * view found by tag, and reports the result through a JSON callback with isSuccess and a reason
 * code. startBroadcast and stopBroadcast switch streaming state in a MainViewModel shared with the
 * activity. While streaming, a coroutine watches that view model's state flow to mute or unmute
 * the mic. Studio events come in on a dedicated HandlerThread, and they, host pauses and failed
 * commands reach JS as JSON strings on "nativeEvent"; releaseStudio tears all of this down.
 */
package com.zenvora.live.modules

import android.graphics.Color
import android.os.Handler
import android.os.HandlerThread
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.core.view.children
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewModelScope
import com.pelvanex.mobile.sdk.studio.data.StudioEvent
import com.pelvanex.mobile.sdk.studio.view.CameraSurfaceView
import com.pelvanex.mobile.sdk.studio.view.MultiCameraSurfaceView
import com.facebook.react.bridge.Callback
import com.facebook.react.bridge.LifecycleEventListener
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.ReadableMap
import com.facebook.react.module.annotations.ReactModule
import com.facebook.react.uimanager.UIManagerModule
import com.google.gson.Gson
import com.zenvora.live.R
import com.zenvora.live.view.CustomCameraView
import app.data.AdaptiveInfo
import app.data.BroadcastData
import device.DeviceInfoProvider
import viewmodel.MainViewModel
import app.util.CameraUtil
import app.util.DeviceUtils
import app.util.StudioLeader
import app.util.log
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.withContext
import org.json.JSONException
import org.json.JSONObject

/**
 * The name given here must match getName, which returns the same string.
 */
@ReactModule(name = "BroadcastModule")
class BroadcastModule(private val deviceInfoProvider: DeviceInfoProvider, reactContext: ReactApplicationContext) :
    ReactContextBaseJavaModule(reactContext), LifecycleEventListener {

    /**
     * Taken from leader in initStudio and added as a child of camView; both references are cleared
     * by releaseStudio on the main thread.
     */
    var mainSurfaceView: CameraSurfaceView? = null
    var camView: CustomCameraView? = null

    /**
     * eventHandler and handlerThread are created together in setCallback and torn down together in
     * stopHandler.
     */
    private var eventHandler: Handler? = null
    private var handlerThread: HandlerThread? = null
    private var job: Job? = null
    /**
     * Set when a broadcast starts; endTime is set when it stops, and both are passed to
     * leader.stopBroadcast.
     */
    private var startTime = 0L
    private var endTime = 0L
    /**
     * The first onHostResume call only clears this flag. Later resumes turn the camera on and hide
     * the placeholder.
     */
    private var firstResumeFlag = true
    val leader = StudioLeader(reactContext)

    private var isDebugControllerShowing = false
    private val camUtil = CameraUtil(reactContext)
    private var rootView: ViewGroup? = null
    /**
     * Lazily built full-screen placeholder that starts invisible. Its tag lets initStudio find an
     * existing copy in the content view and not add it twice.
     */
    private val cameraOffImageView : ImageView by lazy {
        ImageView(reactContext).apply {
            scaleType = ImageView.ScaleType.FIT_CENTER
            setBackgroundColor(Color.rgb(35, 37, 41))
            setImageDrawable(ContextCompat.getDrawable(reactContext, R.drawable.camera_off_image_portrait))
            tag = "cameraOffImageView"
            visibility = View.INVISIBLE
            layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
        }
    }

    val TAG: String = BroadcastModule::class.java.simpleName

    /**
     * Resolved from the current activity on first use, so at that moment the activity must exist
     * and be a ViewModelStoreOwner or the cast throws. After that it stays bound to that
     * activity's view model.
     */
    private val mainViewModel: MainViewModel by lazy {
        ViewModelProvider(
            reactContext.currentActivity as ViewModelStoreOwner
        )[MainViewModel::class.java]
    }

    /**
     * Like mainViewModel, this is cast from whatever activity is current at first access and is
     * then kept.
     */
    private val lifecycleOwner: LifecycleOwner by lazy {
        reactContext.currentActivity as LifecycleOwner
    }

    /**
     * The outer coroutine marks the owner and view model active under TAG, then collects the state
     * flow in a child coroutine. Cancelling `job` in releaseObserving stops both.
     */
    private fun initObserving() {
        val mainViewModel = mainViewModel
        job = CoroutineScope(Dispatchers.Default).launch {
            mainViewModel.setOwnerActive(TAG, true)
            mainViewModel.setViewModelActive(TAG, true)
            launch {
                mainViewModel.stateFlow()
                    .collect {
                        // Updates are skipped while not streaming and the mic is already muted.
                        // For example, a 0 that arrives while idle and muted leaves the mic muted.
                        // A null isMuted does not count as muted.
                        if (!mainViewModel.isStreaming() && leader.isMuted == true) return@collect
                        // 0 unmutes the mic, 1 and 2 mute it
                        when (it) {
                            1, 2 -> {
                                leader.setMicMuted(true)
                            }

                            0 -> {
                                leader.setMicMuted(false)
                            }
                        }
                    }
            }
        }
    }

    companion object {
        /**
         * Passed into every BroadcastData that initStudio builds.
         */
        private const val AUDIO_BUFFER_SIZE = 44100
    }

    /**
     * Called at the start of both startBroadcast and stopBroadcast, so at most one collector from
     * initObserving is running. It also touches mainViewModel, so it needs the activity.
     */
    private fun releaseObserving() {
        job?.cancel()
        job = null
        val mainViewModel = mainViewModel
        mainViewModel.setOwnerActive(TAG, false)
        mainViewModel.setViewModelActive(TAG, false)
    }

    @ReactMethod
    fun showOverlayView() = CoroutineScope(Dispatchers.Main).launch {
        Toast.makeText(reactApplicationContext, "Can only show in debug", Toast.LENGTH_LONG).show()
    }

    override fun getName(): String = "BroadcastModule"

    private fun setCallback() {
        // Stops any earlier thread first, so calling initStudio again replaces the handler instead
        // of adding a second thread.
        stopHandler()

        val thread = HandlerThread(BroadcastModule::class.java.simpleName)
        handlerThread = thread
        thread.start()
        // only ResponseData is forwarded to JS; the other known events are just consumed
        val handler = Handler(thread.looper, Handler.Callback {
            log(Log.DEBUG, TAG, "HandleMessage - ${it.obj as StudioEvent}")
            when (it.obj as StudioEvent) {
                is StudioEvent.Init -> {
                    true
                }

                is StudioEvent.Preview -> {
                    true
                }

                is StudioEvent.State -> {
                    true
                }

                is StudioEvent.Duplicate -> {
                    true
                }

                is StudioEvent.NetState -> {
                    true
                }

                is StudioEvent.Join -> {
                    true
                }

                is StudioEvent.Update -> {
                    true
                }

                is StudioEvent.UserCount -> {
                    true
                }

                is StudioEvent.Close -> {
                    true
                }

                is StudioEvent.ResponseData -> {
                    // Sent to JS as {"b_studioEvent": {"event": result, "data": data}}, serialized
                    // with Gson.
                    val studioEvent = mapOf(
                        "event" to (it.obj as StudioEvent.ResponseData).result,
                        "data" to (it.obj as StudioEvent.ResponseData).data
                    )
                    val data = mapOf(
                        "b_studioEvent" to studioEvent,
                    )
                    val jsonString = Gson().toJson(data)
                    sendEvent(jsonString)
                    true
                }

                else -> {
                    // Returning false lets the Handler pass the message on to its own
                    // handleMessage.
                    false
                }
            }
        })
        eventHandler = handler
        leader.setEventHandler(handler)
    }

    private fun stopHandler() {
        // Pending messages are removed before the looper is asked to quit, so none of them reach
        // the callback afterwards.
        eventHandler?.removeCallbacksAndMessages(null)
        handlerThread?.quitSafely()
        eventHandler = null
        handlerThread = null
    }

    override fun onHostResume() {
        // The lifecycle listener is only registered by initStudio, so none of these host callbacks
        // run before the studio is set up.
        if (firstResumeFlag) {
            firstResumeFlag = false
            return
        }
        leader.turnCameraOn()
        cameraOffImageView.visibility = View.GONE
    }

    override fun onHostPause() {
        // Every pause also sends {"b_pipChanged":{"enterPip":true}} to JS, in addition to turning
        // the camera off and showing the placeholder.
        leader.turnCameraOff()
        cameraOffImageView.visibility = View.VISIBLE

        val data = mapOf(
            "b_pipChanged" to mapOf("enterPip" to true),
        )
        val jsonString = Gson().toJson(data)
        sendEvent(jsonString)
    }

    override fun onHostDestroy() {
    }

    /**
     * addListener and removeListeners are no-ops that exist only so the JS NativeEventEmitter can
     * call them.
     */
    @ReactMethod
    fun addListener(eventName: String) = Unit

    @ReactMethod
    fun removeListeners(count: Int?) = Unit

    @ReactMethod
    fun getSubCameraView(): MultiCameraSurfaceView? {
        return leader.getMultiCameraSurfaceView()
    }

    /**
     * Blocking synchronous methods return their value straight to JS on the calling thread.
     */
    @ReactMethod(isBlockingSynchronousMethod = true)
    fun getZoom(): Float {
        return leader.getZoom()
    }

    @ReactMethod
    fun setZoom(zoomRatio: Float) {
        leader.setZoom(zoomRatio)
    }

    @ReactMethod
    fun changeSystemBarByOrientation(orientation: String) {

    }

    @ReactMethod(isBlockingSynchronousMethod = true)
    fun isMultiCameraAvailable(): Boolean {
        return leader.isMultiCameraAvailable()
    }

    @ReactMethod
    fun setStreamUrl(url: String) {
        log(Log.DEBUG, TAG, "Broad RTMP URL - $url")
        leader.setRtmpUrl(url)
    }

    /**
     * All events share the "nativeEvent" name. JS tells them apart by the top-level key of the
     * JSON string.
     */
    private fun sendEvent(data: String) {
        DeviceUtils.getEventEmitter(reactApplicationContext).emit("nativeEvent", data)
    }

    /**
     * Adds isSuccess and reason to `data` and sends it as a string. On any exception it returns
     * false, and callers then fall back to callback.invoke with a bare Boolean.
     */
    private fun invokeCallback(callback: Callback, data: JSONObject, success: Boolean, reason: Int) : Boolean {
        return try {
            data.put("isSuccess", success)
            data.put("reason", reason)
            callback.invoke(data.toString())
            true
        } catch (_: Exception) {
            false
        }
    }

    @ReactMethod
    fun initStudio(data: ReadableMap, viewTag: Int, callback: Callback) = lifecycleOwner.lifecycleScope.launch {
        reactApplicationContext.addLifecycleEventListener(this@BroadcastModule)
        log(Log.DEBUG, TAG, "start init Studio with (Data : ${data})")
        // broadcastState takes these values in this class: 0 on init, 1 on start, 2 on stop and -1
        // on release.
        mainViewModel.broadcastState.value = 0

        val jsonData = JSONObject(data.toString())
        // The callback payload repeats the input fields and also carries viewId and
        // isSupport60Fps.
        jsonData.put("viewId", viewTag)
        jsonData.put("isSupport60Fps", camUtil.isSupport60Fps())
        if (viewTag == -1) {
            if (!invokeCallback(callback, jsonData, false, -1001)) {
                callback.invoke(false)
            }
            log(Log.ERROR, TAG, "View id not initialized. (View ID : $viewTag)")
            reactApplicationContext.removeLifecycleEventListener(this@BroadcastModule)
            return@launch
        }
        // All four ints must be present. If any is missing, resolution is null and the preset
        // fallback below is used.
        val resolution = try {
            AdaptiveInfo(
                jsonData.getInt("width"),
                jsonData.getInt("height"),
                jsonData.getInt("bitrate"),
                jsonData.getInt("resolution"),
            )
        } catch (e: Exception) {
            log(Log.WARN, TAG, "Resolution Data is not matched.")
            null
        }
        val options = try {
            BroadcastData(
                id = jsonData.getString("id"),
                title = jsonData.getString("title"),
                cameraId = jsonData.getInt("camera_id"),
                frontMirror = jsonData.getBoolean("enable_front_mirror"),
                audioBufferSize = AUDIO_BUFFER_SIZE,
                frameRate = 30,
                resolution = resolution ?: (AdaptiveInfo.presets().firstOrNull {
                    it.type == jsonData.getInt("resolution")
                } ?: throw Exception()),
            )
        } catch (e: Exception) {
            if (!invokeCallback(callback, jsonData, false, -1002)) {
                callback.invoke(false)
            }
            log(Log.ERROR, TAG, "JSON Parsing failed. reason:$e")
            reactApplicationContext.removeLifecycleEventListener(this@BroadcastModule)
            return@launch
        }

        val result = leader.prepareBroadcastData(deviceInfoProvider, options)
        // Only code -2 counts as failure here; any other code goes on to set up the handler.
        if (result.code == -2) {
            if (!invokeCallback(callback, jsonData, false, -1003)) {
                callback.invoke(false)
            }
            log(Log.ERROR, TAG, "Setup Studio failed exception:${result.exception}")
            reactApplicationContext.removeLifecycleEventListener(this@BroadcastModule)
            return@launch
        }
        log(Log.DEBUG, TAG, "Studio make success")
        // Event routing is set up only after prepareBroadcastData has succeeded.
        setCallback()

        mainSurfaceView = leader.getCameraSurfaceView()
        if (null == mainSurfaceView) {
            if (!invokeCallback(callback, jsonData, false, -1004)) {
                callback.invoke(false)
            }
            log(Log.ERROR, TAG, "Get camera from studio has been failed")
            reactApplicationContext.removeLifecycleEventListener(this@BroadcastModule)
            return@launch
        }

        // View work runs on the main thread. The result is true only if the tag resolved to a
        // CustomCameraView and addView did not throw.
        val callbackResult = withContext(Dispatchers.Main) {
            val uiManager = reactApplicationContext.getNativeModule(UIManagerModule::class.java)
            try {
                mainSurfaceView?.layoutParams = FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
                )
                camView = uiManager?.resolveView(viewTag) as? CustomCameraView
                camView?.addView(mainSurfaceView)
                // A tag that is no camera view, or no UI manager, leaves the preview unattached.
                camView != null
            } catch (e: Exception) {
                log(Log.ERROR, TAG, "addView failed in RootView (reason : $e)")
                false
            }
        }

        if (callbackResult) {
            if (!invokeCallback(callback, jsonData, true, 1000)) {
                callback.invoke(true)
            }
            mainViewModel.studioReady.value = true
            log(Log.DEBUG, TAG, "Init studio success")
        } else {
            if (!invokeCallback(callback, jsonData, false, -1005)) {
                callback.invoke(false)
            }
            log(Log.DEBUG, TAG, "Init studio failed")
        }

        // The placeholder is added to the content view only when no child already carries its tag,
        // so repeated inits keep a single copy.
        rootView = reactApplicationContext.currentActivity?.findViewById(android.R.id.content)
        rootView?.children?.firstOrNull() { it.tag == "cameraOffImageView" } ?: rootView?.addView(cameraOffImageView)
    }

    @ReactMethod
    fun lockOrientation(orientation: String) = mainViewModel.viewModelScope.launch {
        val value = DeviceUtils.getOrientationValue(orientation)
        leader.setOrientation(value)
        val isLocked = (1 != value)
        mainViewModel.orientationLockState.value = isLocked
    }

    @ReactMethod
    @Throws(JSONException::class)
    fun processStudio(command: ReadableMap) {
        log(Log.DEBUG, TAG, "Process Studio called. (command : $command)")
        // Commands are dropped while in the background, and no event is sent to JS.
        if (mainViewModel.isInBackground()) {
            log(Log.DEBUG, TAG, "Process Studio rejected. (App is in background)")
            return
        }
        val result = leader.processCommand(command)
        // Codes -2 and -3 send the command text back to JS, -1 sends a fixed message, 1 is only
        // logged, and any other code is logged as an error.
        when (result.code) {
            -2 -> {
                log(Log.ERROR, TAG, "ProcessStudio Failed (reason : ${result.exception})")
                val data: Map<String, Map<String, String>> = mapOf(
                    "b_requestFailed" to mapOf("value" to "${command}"),
                )
                val jsonString = Gson().toJson(data)
                sendEvent(jsonString)
            }

            -1 -> {
                log(Log.ERROR, TAG, "ProcessStudio Failed (because studio or data is null)")
                val data: Map<String, Map<String, String>> = mapOf(
                    "b_requestFailed" to mapOf("value" to "studio or data is null"),
                )
                val jsonString = Gson().toJson(data)
                sendEvent(jsonString)
            }

            -3 -> {
                log(Log.ERROR, TAG, "ProcessStudio Unknown (reason : ${result.exception})")
                val data: Map<String, Map<String, String>> = mapOf(
                    "b_unknownRequest" to mapOf("value" to "${command}"),
                )
                val jsonString = Gson().toJson(data)
                sendEvent(jsonString)
            }

            1 -> log(Log.DEBUG, TAG, "ProcessStudio Success (reason : ${result.exception})")

            else -> log(Log.ERROR, TAG, "ProcessStudio ????? (reason : ${result.exception})")
        }
    }

    @ReactMethod
    fun releaseStudio() {
        // Steps run in order: remove the listener so pause and resume stop toggling the camera,
        // set state -1, stop the handler, and stop the broadcast (this returns early if not
        // streaming). View removal is then queued while leader.release runs at once. An exception
        // skips all remaining steps.
        try {
            reactApplicationContext.removeLifecycleEventListener(this@BroadcastModule)
            mainViewModel.broadcastState.value = -1
            stopHandler()
            stopBroadcast(1)
            lifecycleOwner.lifecycleScope.launch {
                try {
                    val contentView: ViewGroup? = reactApplicationContext.currentActivity?.findViewById(android.R.id.content)
                    // Matched by identity with the lazy instance. If the placeholder was never
                    // built, this access builds it.
                    contentView?.children?.firstOrNull() { it == cameraOffImageView }
                        ?.also { contentView?.removeView(it)}
                    camView?.removeAllViews()
                } catch (e: Exception) {
                    log(Log.DEBUG, TAG, "remove CameraOffImageView Failed ${e}")
                }

                camView = null
                mainSurfaceView = null
            }

            leader.release()
            mainViewModel.studioReady.value = false
            mainViewModel.setStreaming(false)
        } catch (e: Exception) {
            log(Log.ERROR, TAG, "release Studio is fail")
        }
    }

    @ReactMethod
    fun startBroadcast() {
        // Does nothing if already streaming. The view-model flags, start time and observing are
        // set only when leader returns code 1.
        if (mainViewModel.isStreaming()) return
        releaseObserving()
        val result = leader.startBroadcast()
        if(result.code==1) {
            initObserving()
            mainViewModel.broadcastState.value = 1
            startTime = System.currentTimeMillis()
            // The key is the class's simple name, the same string as TAG.
            mainViewModel.activeFlags.put(BroadcastModule::class.java.simpleName, true)
            mainViewModel.setStreaming(true)
            leader.setBroadcasting(true)
        }
    }

    @ReactMethod
    fun stopBroadcast(time: Int) {
        log(Log.DEBUG, "TestTest", "stop Broadcast ${time}")
        // Does nothing if not streaming. Observing is released and state 2 is set before leader is
        // asked to stop. isStreaming becomes false only when leader returns code 1; otherwise it
        // stays true, so a later call runs the stop again.
        if (!mainViewModel.isStreaming()) return
        releaseObserving()
        endTime = System.currentTimeMillis()
        mainViewModel.broadcastState.value = 2
        mainViewModel.activeFlags.put(BroadcastModule::class.java.simpleName, false)
        val result = leader.stopBroadcast(time,endTime,startTime)
        if(result.code==1)
            mainViewModel.setStreaming(false)
    }
}
