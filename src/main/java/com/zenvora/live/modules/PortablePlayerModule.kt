/*
 * Bridges a native player to React Native. install loads the native library and installs a JSI
 * adapter; after that, PlayerListener callbacks are turned into JSON with Gson and emitted as
 * named JS events on the JS queue thread. Buffering and playback callbacks also forward PAUSE or
 * RESUME to NielsenSDKLeader. createPlayer builds or reuses one PortablePlayer and starts watching
 * MainViewModel's stateFlow, so the player pauses on 1 and resumes on 0 if it had been playing.
 * install sets isCppAdapterInitialized and releaseNDK clears it; while it is false, every event is
 * dropped.
 */
package com.zenvora.live.modules

import android.util.Log
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewModelScope
import app.nielsen.NielsenSDKLeader
import app.util.log
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.module.annotations.ReactModule
import com.google.gson.Gson
import com.zenvora.live.player.PortablePlayer
import com.zenvora.live.player.WebSocketResult
import playback.PlaybackState
import listener.PlayerListener
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import viewmodel.MainViewModel

@ReactModule(name = "PortablePlayerModule")
class PortablePlayerModule(val reactContext: ReactApplicationContext) : ReactContextBaseJavaModule(reactContext), PlayerListener {

    private val TAG = PortablePlayerModule::class.java.simpleName

    /**
     * Set only after nativeInstall returns, so a throw leaves it false and a later install tries
     * again.
     */
    private var isCppAdapterInitialized = false
    /**
     * Set before loadLibrary runs, so later install calls skip loading even if the first attempt
     * threw.
     */
    private var isSystemLibraryLoaded = false
    var portablePlayer: PortablePlayer? = null

    private var usingCheckReleased = false
    /**
     * releaseNDK does nothing until JS sets this to true through usingNDKRelease.
     */
    private var usingNDKReleasing = false

    private var observingJob: Job? = null
    /**
     * Records whether playState was 1 when the view model last emitted 1; a later 0 reads it to
     * decide whether to resume.
     */
    var playingState = false

    /**
     * Resolved once, from whichever activity is current on first use. If that activity is absent
     * or is not a ViewModelStoreOwner, the cached value stays null and initObserving does nothing.
     */
    private val mainViewModel by lazy {
        return@lazy (reactContext.currentActivity as? ViewModelStoreOwner)?.let {
            ViewModelProvider(it)[MainViewModel::class.java]
        }
    }

    // Events reach JS only while the native adapter is installed
    private fun checkNDKStateAndTriggerEvent(name: String , payload : String) {
        if(isCppAdapterInitialized) triggerEvent(name , payload)
    }

    @ReactMethod
    fun usingCheckReleased(state : Boolean) {
        usingCheckReleased = state
        log(Log.DEBUG , TAG, "PPModule using check released called : $usingCheckReleased")
    }

    @ReactMethod
    fun usingNDKRelease(state: Boolean) {
        usingNDKReleasing = state
    }

    /**
     * Runs synchronously so JS gets the Boolean directly. A null context holder, or any other
     * Exception or LinkageError, makes it return false instead of throwing.
     */
    @ReactMethod(isBlockingSynchronousMethod = true)
    fun install(): Boolean {
        return try {
            if (!isSystemLibraryLoaded) {
                isSystemLibraryLoaded = true
                System.loadLibrary("portable_player_module") // Loads the .so file
            }

            if (!isCppAdapterInitialized) {
                // Hands the JS runtime pointer and this module to native code; the flag set next
                // is what lets checkNDKStateAndTriggerEvent start calling triggerEvent.
                nativeInstall(reactApplicationContext.javaScriptContextHolder!!.get(), this)
                isCppAdapterInitialized = true
            }

            true
        } catch (exception: Exception) {
            false
        } catch (error: LinkageError) {
            // The library failed to load, or lacks the native method.
            false
        }
    }


    /**
     * These are no-op stubs for the addListener and removeListeners calls that React Native's
     * NativeEventEmitter makes; events reach JS through triggerEvent instead.
     */
    @ReactMethod
    fun removeListeners(count: Int?) {

    }

    @ReactMethod
    fun addListener(eventName: String) {

    }

    override fun getName(): String {
        return "PortablePlayerModule"
    }

    /**
     * The Boolean comes straight from runOnJSQueueThread; the event is emitted later on the JS
     * queue thread, and only if the adapter is installed.
     */
    override fun sendVideoBuffer(buffering: Boolean): Boolean {
        return reactContext.runOnJSQueueThread {
            // The start of buffering maps to a Nielsen PAUSE and its end to RESUME; this
            // transition happens even when the JS event is dropped.
            NielsenSDKLeader.transitionTo(if(buffering) PlaybackState.PAUSE else PlaybackState.RESUME  , null)
            if(buffering) {
                checkNDKStateAndTriggerEvent("bufferingStart", Gson().toJson(mapOf(
                    "isBuffering" to true
                )))
            } else {
                checkNDKStateAndTriggerEvent("bufferingEnd", Gson().toJson(mapOf(
                    "isBuffering" to false
                )))
            }
        }
    }

    /**
     * The payload renames the arguments, so (3, 500000) gives
     * {"currentBuffer":3,"difference":500000}.
     */
    override fun sendNetworkUnstable(aheadSec: Int, bps: Int): Boolean {
        return reactContext.runOnJSQueueThread {
            checkNDKStateAndTriggerEvent(
                "networkUnstable",
                Gson().toJson(
                    mapOf(
                        "currentBuffer" to aheadSec,
                        "difference" to bps
                    )
                )
            )
        }
    }

    override fun sendVideoLoadStartEvent(): Boolean {
        return reactContext.runOnJSQueueThread {
            // The payload is an empty string, not JSON.
            checkNDKStateAndTriggerEvent("videoLoadStart" , "")
        }
    }

    override fun sendVideoLoad(width: Int, height: Int): Boolean {
        return reactContext.runOnJSQueueThread {
            checkNDKStateAndTriggerEvent(
                "resolution",
                Gson().toJson(mapOf("width" to width, "height" to height))
            )
        }
    }

    override fun sendWebSocketStateChanged(result: WebSocketResult): Boolean =
        reactContext.runOnJSQueueThread {
            val rawData = Gson().toJson(result)
            log(
                Log.DEBUG,
                TAG,
                "send WebSocket State to RN (data - $rawData)"
            )
            // Only types 1 to 4 have an event name; any other type is logged above but emits
            // nothing.
            when (result.type) {
                1 -> {
                    checkNDKStateAndTriggerEvent("connectionReady", rawData)
                }

                2 -> {
                    checkNDKStateAndTriggerEvent("didAcceptConnection", rawData)
                }

                3 -> {
                    checkNDKStateAndTriggerEvent("serverDidStop", rawData)
                }

                4 -> {
                    checkNDKStateAndTriggerEvent("SocketError", rawData)
                }
            }
        }

    override fun sendVideoPlaybackStateChanged(playbackState: Boolean): Boolean {
        return reactContext.runOnJSQueueThread {
            // This mirrors sendVideoBuffer: playing maps to RESUME and not playing to PAUSE.
            NielsenSDKLeader.transitionTo(if(playbackState) PlaybackState.RESUME else PlaybackState.PAUSE  , null)
            checkNDKStateAndTriggerEvent("playbackState" , Gson().toJson(mapOf("isPlaying" to playbackState)))
        }
    }

    /**
     * Both quality requests share one event name and differ only in the value, down or up.
     */
    override fun onRequestQualityDown(): Boolean {
        return reactContext.runOnJSQueueThread {
            checkNDKStateAndTriggerEvent("requestChangeQuality" , Gson().toJson(mapOf("value" to "down")))
        }
    }

    override fun onRequestQualityUp(): Boolean {
        return reactContext.runOnJSQueueThread {
            checkNDKStateAndTriggerEvent("requestChangeQuality" , Gson().toJson(mapOf("value" to "up")))
        }
    }

    /**
     * This is not an override, so the event is sent only when other code calls this method on the
     * module.
     */
    fun sendPictureInPictureStateChanged(isEnter: Boolean): Boolean {
        return reactContext.runOnJSQueueThread {
            checkNDKStateAndTriggerEvent("PictureInPictureEvent" , Gson().toJson(mapOf(
                "isEnter" to isEnter
            )))
        }
    }

    private fun initObserving() {
        // Cancelling the earlier job first stops repeated createPlayer calls from stacking
        // collectors.
        releaseObserving()

        mainViewModel?.let { viewModel ->
            observingJob = viewModel.viewModelScope.launch {
                launch {
                    // collectLatest drops the handling of a value once a newer one arrives; values
                    // other than 0 and 1 are ignored.
                    viewModel.stateFlow.collectLatest {
                        when(it) {
                            0 -> { // continue playback if it was playing before
                                if(playingState) {
                                    portablePlayer?.resume()
                                }
                            }
                            1 -> { // remember whether it was playing, then pause
                                // This is captured before pausing, so a later 0 resumes only if
                                // playState was 1 at this point; with no player it becomes false.
                                playingState = portablePlayer?.playState == 1
                                portablePlayer?.pause()
                            }
                        }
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
     * Clearing the reference makes the next createPlayer build a new PortablePlayer instead of
     * returning this one.
     */
    override fun onReleaseCalled() {
        releaseObserving()
        portablePlayer = null
    }

    /**
     * Observing restarts and native playerCreated runs on every call, even when the existing
     * player is returned.
     */
    fun createPlayer(): PortablePlayer {
        initObserving()
        playerCreated()

        if (portablePlayer == null) {
            portablePlayer = PortablePlayer(
                reactContext, this
            )
        }

        // If the field was null it was assigned just above, so the assertion holds here.
        return portablePlayer!!
    }

    @ReactMethod
    fun releaseNDK() {
        // Both the adapter flag and the JS opt-in must be true. Clearing the flag first drops
        // events from here on and lets a later install reinstall the adapter.
        if(isCppAdapterInitialized && usingNDKReleasing) {
            isCppAdapterInitialized = false
            releaseGlobals()
        }
    }

    private external fun checkIsBridgeReleased(): Int

    private external fun playerCreated()
    private external fun releaseGlobals()
    private external fun triggerEvent(name: String, payload: String?)
    private external fun nativeInstall(jsi: Long, context: PortablePlayerModule)

    private var firstCalled = false
}
