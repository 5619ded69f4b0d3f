/*
 * Exposes a React Native module whose methods forward playback milestones to NielsenSDKLeader as
 * PlaybackState transitions, and which receives the Nielsen SDK's event callbacks as an
 * IAppNotifier and logs them. initSDK hands this module to NielsenSDKLeader.start as that
 * notifier.
 */
package com.zenvora.live.modules

import android.util.Log
import app.nielsen.NielsenSDKLeader
import app.util.log
import com.facebook.react.bridge.Callback
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.module.annotations.ReactModule
import com.nielsen.app.sdk.IAppNotifier
import playback.PlaybackState

@ReactModule(name = "NielsenSDKModule")
class NielsenSDKModule(context: ReactApplicationContext): ReactContextBaseJavaModule(context) , IAppNotifier {

    private val TAG = NielsenSDKModule::class.java.simpleName

    override fun getName(): String = TAG

    override fun onAppSdkEvent(timeStamp: Long, eventCode: Int, info: String?) =
        log(Log.DEBUG, TAG , "NielsenSDK Event : $timeStamp \n $eventCode \n$info")

    @ReactMethod
    fun initSDK(callback: Callback) {
        NielsenSDKLeader.start(reactApplicationContext , this)
        // The callback fires with true as soon as start returns and reports nothing from start
        // itself.
        callback.invoke(true)
    }

    @ReactMethod
    fun releaseSDK() = NielsenSDKLeader.transitionTo(PlaybackState.IDLE , null)

    @ReactMethod
    fun preroll(adPosition: Int) = NielsenSDKLeader.transitionTo(PlaybackState.PREROLL , adPosition)

    @ReactMethod
    fun play() = NielsenSDKLeader.transitionTo(PlaybackState.PLAY , null)

    @ReactMethod
    fun stop() = NielsenSDKLeader.transitionTo(PlaybackState.PAUSE , null)

    @ReactMethod
    fun resume() = NielsenSDKLeader.transitionTo(PlaybackState.RESUME , null)

    @ReactMethod
    fun end() = NielsenSDKLeader.transitionTo(PlaybackState.END , null)

    /**
     * Ad pause and resume reuse the content PAUSE and RESUME states and differ from stop and
     * resume only by passing 1, where preroll passes the JS-supplied ad position.
     */
    @ReactMethod
    fun adPause() = NielsenSDKLeader.transitionTo(PlaybackState.PAUSE , 1)

    @ReactMethod
    fun adResume() = NielsenSDKLeader.transitionTo(PlaybackState.RESUME , 1)
}
