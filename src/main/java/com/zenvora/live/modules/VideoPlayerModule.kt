/*
 * Bridges video size changes from the current activity's MainViewModel to JavaScript.
 * startObserver launches a main-thread coroutine that collects videoSize and emits each non-zero
 * size as a JSON string under "videoEvent", and stopObserver cancels that job. The isNeedEvent
 * flag gates every emit, and both entry points return early when no activity is current.
 */
package com.zenvora.live.modules

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import app.util.DeviceUtils
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.google.gson.Gson
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import viewmodel.MainViewModel

class VideoPlayerModule(reactContext: ReactApplicationContext): ReactContextBaseJavaModule(reactContext) {
    private var isNeedEvent: Boolean = false
    private var job: Job? = null

    /**
     * Resolved on first use and then cached, so it stays bound to whichever activity was current
     * then; the cast throws if that activity is not a ViewModelStoreOwner.
     */
    private val mainViewModel: MainViewModel by lazy {
        ViewModelProvider(reactContext.currentActivity as ViewModelStoreOwner)[MainViewModel::class.java]
    }

    override fun getName(): String = "VideoPlayerModule"

    private val lifecycleOwner: LifecycleOwner by lazy {
        reactContext.currentActivity as LifecycleOwner
    }

    /**
     * collectLatest drops an unfinished handler when a newer size arrives; a size with any zero
     * side sends nothing, while 1920x1080 sends {"width":1920,"height":1080}.
     */
    private fun initObserving(): Job {
        return CoroutineScope(Dispatchers.Main).launch {
            val viewModel = mainViewModel

            launch {
                viewModel.videoSize.collectLatest {
                    if (it.width == 0 || it.height == 0) return@collectLatest
                    val map = mapOf("width" to it.width, "height" to it.height)
                    sendEvent(Gson().toJson(map))
                }
            }
        }
    }

    private fun releaseObserving(): Job {
        return CoroutineScope(Dispatchers.Main).launch {
        }
    }

    /**
     * Empty handlers so JavaScript's NativeEventEmitter can register and remove listeners on this
     * module.
     */
    @ReactMethod
    fun addListener(eventName: String) { }

    @ReactMethod
    fun removeListeners(count: Int?) { }

    @ReactMethod
    fun startObserver() {
        if (currentActivity == null) return

        isNeedEvent = true

        // Cancelling the previous job first keeps repeated startObserver calls from stacking
        // collectors that would send each size more than once.
        job?.cancel()
        job = null
        job = initObserving()
    }

    @ReactMethod
    fun stopObserver() {
        if (currentActivity == null) return

        isNeedEvent = false

        job?.cancel()
        job = null
        job = releaseObserving()
    }

    private fun sendEvent(text: String) {
        if (!isNeedEvent) return
        DeviceUtils.getEventEmitter(reactApplicationContext).emit("videoEvent", text)
    }
}
