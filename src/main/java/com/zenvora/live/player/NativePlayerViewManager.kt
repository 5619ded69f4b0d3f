/*
 * Exposes PortablePlayerView to React Native as the component "NativePlayerView" and maps
 * JavaScript props to setters on that view. Each prop setter logs the incoming value at verbose
 * level and forwards it, except adaptiveMode, which is only logged. New instances get
 * attachRenderView before they are handed to React.
 */
package com.zenvora.live.player

import android.util.Log
import app.util.log
import com.facebook.react.uimanager.ThemedReactContext
import com.facebook.react.uimanager.ViewGroupManager
import com.facebook.react.uimanager.annotations.ReactProp

class NativePlayerViewManager: ViewGroupManager<PortablePlayerView>() {
    private val TAG = NativePlayerViewManager::class.java.simpleName

    override fun getName(): String = REACT_CLASS

    @ReactProp(name = PROP_ADAPTIVE_MODE)
    fun  setAdaptiveMode(pv: PortablePlayerView, state: Boolean) {
        log(Log.VERBOSE, TAG, "set Adaptive Mode - " + state)
    }

    @ReactProp(name = PROP_AV_SYNC_OFFSET)
    fun setAvSyncOffset(pv: PortablePlayerView, offset: Int) {
        log(Log.VERBOSE, TAG, "set avSyncOffset - " + offset)
        pv.setAvSyncOffset(offset)
    }

    @ReactProp(name = PROP_BUFFERTIME_MS)
    fun setBufferTimeMs(pv: PortablePlayerView, time: Int) {
        log(Log.VERBOSE, TAG, "set bufferTime MS - " + time)
        pv.setBufferTimeMs(time)
    }

    /**
     * View.setKeepScreenOn keeps the display awake while this view is visible in a window.
     */
    @ReactProp(name = PROP_KEEP_SCREEN)
    fun setKeepScreen(pv: PortablePlayerView, state: Boolean) {
        log(Log.VERBOSE, TAG, "set keepScreen - " + state)
        pv.setKeepScreenOn(state)
    }

    @ReactProp(name = PROP_START_BUFFER_TIME_MS)
    fun setStartBufferTimeMs(pv: PortablePlayerView, time: Int) {
        log(Log.VERBOSE, TAG, "set startBufferTime MS - " + time)
        pv.setStartBufferTimeMs(time)
    }

    /**
     * React Native calls this once per mounted view, so attachRenderView runs before any of the
     * props above are applied.
     */
    override fun createViewInstance(reactContext: ThemedReactContext): PortablePlayerView {
        val v = PortablePlayerView(reactContext)
        v.attachRenderView()
        return v
    }

    /**
     * REACT_CLASS must match the component name requested from JavaScript, and each PROP_ key must
     * match the prop name JavaScript passes.
     */
    companion object {
        const val REACT_CLASS = "NativePlayerView"

        private const val PROP_ADAPTIVE_MODE = "adaptiveMode"
        private const val PROP_BUFFERTIME_MS = "bufferTimeMs"
        private const val PROP_START_BUFFER_TIME_MS = "startBufferTimeMs"
        private const val PROP_AV_SYNC_OFFSET = "avSyncOffset"
        private const val PROP_KEEP_SCREEN = "keepScreen"
    }
}
