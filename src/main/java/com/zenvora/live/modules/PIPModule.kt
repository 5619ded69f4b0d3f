/*
 * Bridges JavaScript calls to a shared MainViewModel that drives picture-in-picture (PiP) and
 * media notification state. setupPip first finds the player view, either by React tag through
 * UIManagerModule or from PortablePlayerModule. It retries the lookup, stores the view in
 * liveView, publishes its bounds to pipRectState, and starts the collectors in initObserving.
 * Those collectors send PiP changes to JS as a "pipEvent" JSON string and force liveView's layout
 * when the size flow emits; releasePip cancels them and clears the view. The companion flag
 * useRefactorProtect, set by JS or by a failed view lookup, makes setupPip, the size collector and
 * clearWebView skip their view work.
 */
package com.zenvora.live.modules

import android.app.PictureInPictureParams
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Rect
import android.os.Build
import android.util.Log
import android.util.Rational
import android.view.View
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewModelScope
import com.facebook.react.bridge.Callback
import com.facebook.react.bridge.LifecycleEventListener
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.ReadableMap
import com.facebook.react.module.annotations.ReactModule
import com.facebook.react.uimanager.UIManagerModule
import com.google.gson.Gson
import com.reactnativecommunity.webview.RNCWebViewWrapper
import com.zenvora.live.data.MediaNotificationData
import app.util.DeviceUtils
import app.util.log
import viewmodel.MainViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

@ReactModule(name = "PIPModule")
class PIPModule(context: ReactApplicationContext) :
    ReactContextBaseJavaModule(context),
    LifecycleEventListener {

    /**
     * Parent of both collectors started by initObserving, so cancelling it stops PiP-state
     * forwarding and size relayout together.
     */
    private var observingJob: Job? = null

    /**
     * Resolved once, on first use, from the activity current at that moment; later activities are
     * not picked up, and the cast throws if there is no current activity or it is not a
     * LifecycleOwner.
     */
    private val lifecycleOwner: LifecycleOwner by lazy { context.currentActivity as LifecycleOwner }

    /**
     * Taken from the current activity's ViewModelStore on first access, so every method here works
     * on the same instance that activity holds.
     */
    val mainViewModel: MainViewModel by lazy {
        ViewModelProvider(context.currentActivity as ViewModelStoreOwner).get(
            MainViewModel::class.java,
        )
    }

    val TAG = PIPModule::class.java.simpleName

    /**
     * Holds the running setupPip or releasePip coroutine; each of them cancels the previous one
     * before launching, so a setup and a release never run at the same time.
     */
    private var job: Job? = null
    /**
     * Holds the reset loop started in onHostPause; onHostResume and the next onHostPause cancel
     * it.
     */
    private var fullScreenJob: Job? = null

    /**
     * Player view whose layout the size collector forces; setupPip sets it and releasePip nulls
     * it.
     */
    var liveView: View? = null
    var animatedView: View? = null
    var wholeView: View? = null
    /**
     * Last PiP state taken from pipStateFlow while PiP is enabled; getPipStatus returns it.
     */
    var pipState = false
    /**
     * Updated only when the size flow emits; in portrait, the status bar height is added to the
     * top edge of every PiP rect built here.
     */
    private var orientation = Configuration.ORIENTATION_PORTRAIT
    private val tmpValue = ViewTempValues()

    data class ViewTempValues(
        var animTranslationX: Float = 0f,
        var animX: Float = 0f,
        var animScaleY: Float = 1f,
        var animScaleX: Float = 1f,
        var wholeViewTransY: Float = 0f,
        var wholeViewY: Float = 0f,
    )

    /**
     * Cancels any earlier collectors first, so calling setupPip again does not stack duplicate
     * observers.
     */
    private fun initObserving() {
        releaseObserving()
        observingJob =
            mainViewModel.viewModelScope.launch {
                launch {
                    // collectLatest cancels the handling of a value that is still running when a
                    // newer one arrives.
                    mainViewModel.pipStateFlow().collectLatest {
                        log(
                            Log.DEBUG,
                            TAG,
                            "called PIP State Flow",
                        )
                        // While PiP is disabled, emitted values are dropped and pipState keeps its
                        // previous value.
                        if (!mainViewModel.isPipEnabled()) return@collectLatest
                        pipState = it
                        val data =
                            mapOf(
                                "n_pipChanged" to
                                    mapOf(
                                        "enterPip" to it,
                                    ),
                            )
                        // For a true emission the payload is {"n_pipChanged":{"enterPip":true}}.
                        val jsonString = Gson().toJson(data)
                        sendEvent("pipEvent", jsonString)
                    }
                }

                launch {
                    mainViewModel.sizeFlow().collectLatest {
                        // change view
                        log(
                            Log.DEBUG,
                            TAG,
                            "called configurationChangedFlagFlow",
                        )
                        // Orientation is refreshed before the protect check, so rects built later
                        // use the current orientation even when relayout is skipped.
                        orientation = reactApplicationContext.resources.configuration.orientation
                        if (useRefactorProtect) return@collectLatest
                        val isFullScreen = mainViewModel.fullScreenState().value
                        // In full screen, liveView takes the emitted size; otherwise it goes back
                        // to the size stored in the view model.
                        if (isFullScreen) {
                            log(
                                Log.DEBUG,
                                TAG,
                                "before ${it.width}x${it.height} " +
                                    " ///// ${liveView?.width}x${liveView?.height}",
                            )
                            liveView?.layout(0, 0, it.width, it.height)
                            log(
                                Log.DEBUG,
                                TAG,
                                "after ${it.width}x${it.height} " +
                                    " ///// ${liveView?.width}x${liveView?.height}",
                            )
                        } else {
                            val liveViewSize = mainViewModel.liveViewSize()
                            // A width of -1 means no size is stored, so the view's layout is left
                            // as it is.
                            if (liveViewSize.width != -1) {
                                liveView?.layout(0, 0, liveViewSize.width, liveViewSize.height)
                            }
                            log(
                                Log.DEBUG,
                                TAG,
                                "fullsScreen ${it.width}x${it.height} " +
                                    " ///// ${liveView?.width}x${liveView?.height}",
                            )
                        }
                    }
                }
            }
    }

    private fun releaseObserving() {
        observingJob?.cancel()
        observingJob = null
    }

    /**
     * The payload goes out as a single JSON string, so JS listeners must parse it themselves.
     */
    fun sendEvent(
        eventName: String,
        data: String,
    ) {
        DeviceUtils.getEventEmitter(reactApplicationContext).emit(eventName, data)
    }

    @ReactMethod
    fun addListener(eventName: String) {
        // Keep: Required for RN built in Event Emitter Calls.
    }

    @ReactMethod
    fun removeListeners(count: Int?) {
        // Keep: Required for RN built in Event Emitter Calls.
    }

    @ReactMethod
    fun changePlaybackState(isPlaying: Boolean) {
        mainViewModel.playingState().value = isPlaying
    }

    /**
     * Runs on the main thread because WebView methods need it. It loads a blank page, clears
     * history and cache, then destroys the WebView inside liveView. The callback gets true after
     * that, and false when there is no liveView or protection is on. liveView itself keeps its
     * reference.
     */
    @ReactMethod
    fun clearWebView(callback: Callback): Job =
        CoroutineScope(Dispatchers.Main).launch {
            if (liveView != null && !useRefactorProtect) {
                if (liveView != null) {
                    val webViewWrapper = liveView as RNCWebViewWrapper
                    val webView = webViewWrapper.webView
                    webView.loadUrl("about:blank")
                    webView.clearHistory()
                    webView.clearCache(true)
                    webView.destroy()
                }
                callback.invoke(true)
            } else {
                callback.invoke(false)
            }
        }

    @ReactMethod
    fun setLockInterval(isRecursive: Double) {
    }

    @ReactMethod
    fun isPipEnabled(callback: Callback) {
        callback.invoke(mainViewModel.isPipEnabled())
    }

    @ReactMethod
    fun isPipSetup(callback: Callback) {
        callback.invoke(mainViewModel.isPipSetup())
    }

    /**
     * Sets mode 1 and publishes liveView's bounds. For a 1080x608 view in portrait with a 72 px
     * status bar, the rect is Rect(0, 72, 1080, 608). In landscape the top is 0.
     */
    @ReactMethod
    fun enablePip(): Job =
        mainViewModel.viewModelScope.launch {
            mainViewModel.pipModeState().value = 1
            liveView?.let {
                mainViewModel.pipRectState().value =
                    Rect(
                        0,
                        if (orientation == Configuration.ORIENTATION_PORTRAIT) mainViewModel.statusBarHeight() else 0,
                        it.width,
                        it.height,
                    )
            }
            log(Log.ERROR, "TestTest", "enable PIP called")
        }

    @ReactMethod
    fun disablePip() {
        // Across this module, pipModeState uses -1 for released, 0 for set up, 1 for enabled and 2
        // for disabled.
        mainViewModel.pipModeState().value = 2
        log(Log.ERROR, "TestTest", "disable PIP called")
    }

    /**
     * The view model is marked inactive at once; the rest waits on the lifecycle scope and is
     * skipped entirely if no activity is current when it runs.
     */
    @ReactMethod
    fun releasePip() {
        mainViewModel.setPipActive(false)
        job?.cancel()
        job = null
        job =
            lifecycleOwner.lifecycleScope.launch {
                reactApplicationContext.currentActivity ?: return@launch
                releaseObserving()
                mainViewModel.pipModeState().value = -1
                reactApplicationContext.removeLifecycleEventListener(this@PIPModule)
                liveView = null
                // Clearing the flag lets the next setupPip try resolving views again after an
                // earlier failure.
                useRefactorProtect = false
                log(
                    Log.DEBUG,
                    TAG,
                    "release Pip called",
                )
                log(Log.ERROR, "TestTest", "release PIP")
            }
    }

    /**
     * The thumbnail bitmap is fetched inside the coroutine; any exception while building the data
     * logs a warning and leaves notificationData unchanged.
     */
    @ReactMethod
    fun setupNotification(
        url: String,
        title: String,
        nickName: String,
        isPlaying: Boolean,
    ): Job =
        lifecycleOwner.lifecycleScope.launch {
            val notificationData =
                try {
                    val channelId = "com.zenvora.live_media_notification"
                    val channelName = "com.zenvora.live_media_notification"
                    MediaNotificationData(
                        notificationChannelId = channelId,
                        notificationChannelName = channelName,
                        streamerNickname = nickName,
                        streamingTitle = title,
                        thumbnailUrl = url,
                        playing = isPlaying,
                        bitmap = DeviceUtils.getBitmapFromUrl(url),
                    )
                } catch (e: Exception) {
                    log(
                        Log.WARN,
                        TAG,
                        "setup Notification is Failed exception:$e",
                    )
                    return@launch
                }
            log(
                Log.DEBUG,
                TAG,
                "called setup Notification",
            )
            mainViewModel.notificationData().value = notificationData
        }

    @ReactMethod
    fun updateNotification(
        data: ReadableMap,
        callback: Callback,
    ): Job =
        CoroutineScope(Dispatchers.IO).launch {
            // Reports true immediately; the map passed in is not read.
            callback.invoke(true)
        }

    @ReactMethod
    fun releaseNotification(): Job =
        CoroutineScope(Dispatchers.Main).launch {
            // Across this module, notificationState uses 1 for release and 2 for clear.
            mainViewModel.notificationState().value = 1
        }

    @ReactMethod
    fun requestNotification(
        data: ReadableMap,
        callback: Callback,
    ): Job =
        CoroutineScope(Dispatchers.IO).launch {
            callback.invoke(true)
        }

    @ReactMethod
    fun requestVodPlayerClean() {
        // Broadcasts the action "rnVideoCleanUp" to any receiver registered for it.
        reactApplicationContext.sendBroadcast(Intent("rnVideoCleanUp"))
    }

    override fun getName(): String = "PIPModule"

    @ReactMethod
    fun disablePipRefactor(disablePip: Boolean) {
        // Stored in the companion, so the flag applies to every instance of this module.
        useRefactorProtect = disablePip
    }

    @ReactMethod
    fun disableVodQuickExit(disableQuickExit: Boolean) {
        // Read back through isRnVideoActive in the companion.
        useQuickVodExit = disableQuickExit
    }

    @ReactMethod
    fun getPipStatus(callback: Callback) {
        callback.invoke(pipState)
    }

    @ReactMethod
    fun clearNotification() {
        log(
            Log.DEBUG,
            TAG,
            "called clear Notification",
        )
        mainViewModel.notificationState().value = 2
    }

    @ReactMethod
    fun enterPictureInPictureManually(promise: Promise) {
        log(Log.DEBUG, "PIPTest", "enablePIP? - ${mainViewModel.isPipEnabled()}")
        // Needs PiP both enabled and set up. The promise resolves "Success" even when there is no
        // current activity, since the let block is then skipped. The window uses a 16:9 aspect
        // ratio, and auto-enter is turned on from Android S.
        if (mainViewModel.isPipEnabled() && mainViewModel.isPipSetup()) {
            CoroutineScope(Dispatchers.Main).launch {
                try {
                    currentActivity?.let { activity ->
                        val params =
                            PictureInPictureParams.Builder()
                                .setAspectRatio(Rational(16, 9))
                        if (DeviceUtils.isSdkAtLeast(Build.VERSION_CODES.S)) {
                            params.setAutoEnterEnabled(true)
                        }
                        activity.enterPictureInPictureMode(params.build())
                    }
                    promise.resolve("Success")
                } catch (e: Exception) {
                    promise.reject("Failed to enter PIP", e)
                }
            }
        } else {
            // Resolves rather than rejects, so JS can tell "not allowed" apart from a failure.
            promise.resolve("PIP not enabled")
        }
    }

    @ReactMethod
    fun setupPip(pipTag: Int) {
        job?.cancel()
        job = null
        job =
            lifecycleOwner.lifecycleScope.launch {
                // Returns before starting collectors when the view model reports setup already
                // done.
                if (mainViewModel.isAlreadySetUp()) return@launch
                initObserving()
                mainViewModel.pipModeState().value = 0
                // With protection on, the collectors and mode 0 are still set, but no view is
                // looked up and no lifecycle listener is added.
                if (useRefactorProtect) return@launch
                reactApplicationContext.addLifecycleEventListener(this@PIPModule)

                var tryCount = 0
                var view: View? = null
                // tryCount runs from 1 up. A failure at try 10 sets protection and ends the setup,
                // so at most ten lookups wait 300 ms between them.
                while (tryCount <= 10) {
                    tryCount++
                    if (pipTag > -1) {
                        mainViewModel.setPipActive(true)
                        val uiManager =
                            reactApplicationContext.getNativeModule(
                                UIManagerModule::class.java,
                            )
                        // If UIManagerModule is missing, nothing is delayed and the loop just runs
                        // out its iterations.
                        if (uiManager != null) {
                            try {
                                liveView = uiManager.resolveView(pipTag)
                                log(
                                    Log.DEBUG,
                                    TAG,
                                    "PlayerView is not null",
                                )
                                break
                            } catch (e: Exception) {
                                log(
                                    Log.ERROR,
                                    TAG,
                                    "PlayerView is null $e",
                                )
                                if (tryCount == 10) {
                                    useRefactorProtect = true
                                    return@launch
                                }
                                delay(300)
                            }
                        }
                    } else {
                        // A negative tag asks PortablePlayerModule for its player view; a view
                        // found here becomes liveView after the loop.
                        val portablePlayerModule =
                            reactApplicationContext.getNativeModule(
                                PortablePlayerModule::class.java,
                            )
                        if (portablePlayerModule != null) {
                            val portablePlayer = portablePlayerModule.portablePlayer
                            view = portablePlayer?.getPlayerView()
                            if (view != null) {
                                log(
                                    Log.DEBUG,
                                    TAG,
                                    "Liveview is not null",
                                )
                                break
                            } else {
                                if (tryCount == 10) {
                                    useRefactorProtect = true
                                    return@launch
                                }
                            }
                        }
                        delay(300)
                    }
                }
                view?.let {
                    mainViewModel.pipRectState().value =
                        Rect(
                            0,
                            if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                                mainViewModel.statusBarHeight()
                            } else {
                                0
                            },
                            it.width,
                            it.height,
                        )
                    liveView = view
                }
                // On each layout pass, while PiP is enabled and not in full screen, it republishes
                // the view's bounds, with the status bar height added to the top edge in portrait.
                view?.addOnLayoutChangeListener { v, left, top, right, bottom, _, _, _, _ ->
                    if (mainViewModel.isPipEnabled()) {
                        val fullScreen = mainViewModel.fullScreenState().value
                        if (!fullScreen) {
                            mainViewModel.pipRectState().value =
                                if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                                    Rect(left, top + mainViewModel.statusBarHeight(), right, bottom)
                                } else {
                                    Rect(left, top, right, bottom)
                                }
                        }
                    }
                }
                log(Log.ERROR, "TestTest", "setup PIP $pipTag $view")
            }
    }

    /**
     * Coming back to the foreground stops the reset loop started on pause.
     */
    override fun onHostResume() {
        fullScreenJob?.cancel()
        fullScreenJob = null
    }

    /**
     * While PiP is enabled, this resets the animated view's translation and scale and the whole
     * view's vertical offset to identity. It repeats every 100 ms for 101 passes, about ten
     * seconds, and reapplies the reset if anything moves the views during that time.
     */
    override fun onHostPause() {
        fullScreenJob?.cancel()
        fullScreenJob = null
        var fullScreenCount = 0
        if (mainViewModel.isPipEnabled()) {
            fullScreenJob = mainViewModel.viewModelScope.launch {
                while (fullScreenCount <= 100) {
                    animatedView?.let {
                        it.translationX = 0f
                        it.x = 0f


                        it.scaleY = 1f
                        it.scaleX = 1f
                    }
                    wholeView?.let {
                        it.translationY = 0f
                        it.y = 0f
                    }
                    fullScreenCount++
                    delay(100)
                }
            }
        }
    }

    override fun onHostDestroy() {
        // Nothing needed
    }

    /**
     * Resolves both views by React tag. After an exception it waits 2 s and tries again, making up
     * to six attempts (tryCount 0 through 5) before giving up. A missing UIManagerModule raises no
     * exception, so both views become null and it logs success.
     */
    @ReactMethod
    fun setAnimatedViewId(wholeViewId: Int, animatedViewId: Int): Job =
        lifecycleOwner.lifecycleScope.launch {
            var tryCount = 0
            while (tryCount <= 5) {
                try {
                    val animatedViewUiManager =
                        reactApplicationContext.getNativeModule(
                            UIManagerModule::class.java,
                        )
                    animatedView = animatedViewUiManager?.resolveView(animatedViewId)
                    val wholeViewUiManager =
                        reactApplicationContext.getNativeModule(
                            UIManagerModule::class.java,
                        )
                    wholeView = wholeViewUiManager?.resolveView(wholeViewId)
                    log(
                        Log.DEBUG,
                        TAG,
                        "AnimatedView set success",
                    )
                    return@launch
                } catch (e: Exception) {
                    log(
                        Log.ERROR,
                        TAG,
                        "AnimatedView set failed exception:$e",
                    )
                    delay(2000)
                    if (tryCount == 5) break
                }
                tryCount++
            }
        }

    companion object {
        /**
         * Shared by every instance: JS sets it through disablePipRefactor, a failed lookup in
         * setupPip sets it, and releasePip clears it.
         */
        var useRefactorProtect = false
        var useQuickVodExit = true
            private set

        /** Whether leaving PiP should clean up the RN video player (quick VOD exit). */
        fun isRnVideoActive() = useQuickVodExit
    }
}
