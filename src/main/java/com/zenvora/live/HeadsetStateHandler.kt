/*
 * Wraps a headset connection flag in nested JSON, so true becomes
 * {"n_headsetState":{"isConnected":true}}, and sends it as a "nativeEvent".
 */
package com.zenvora.live

import android.util.Log
import app.util.log
import com.google.gson.Gson

class HeadsetStateHandler(private val activity: MainActivity) {
    suspend fun invokeWithHeadset(headsetConnected: Boolean) {
        log(Log.DEBUG, activity.TAG, "headsetFlag $headsetConnected")
        val data = mapOf("n_headsetState" to mapOf("isConnected" to headsetConnected))
        activity.sendEvent("nativeEvent", Gson().toJson(data))
    }
}
