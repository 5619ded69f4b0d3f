// Stand-in for the measurement SDK's AppSdk (the SDK is not served by any registry): measures
// nothing and sends nothing; it records every call in `told` and reports its start and close
// through the IAppNotifier.
package com.nielsen.app.sdk

import android.content.Context
import org.json.JSONObject

class AppSdk(context: Context, appInfo: JSONObject, private val notifier: IAppNotifier) {

    init {
        val appId = appInfo.optString("appid")
        record("start", appId)
        if (appId.isEmpty()) report(EVENT_ERROR, "no appid") else report(EVENT_STARTED, appId)
    }

    fun play(channelInfo: JSONObject) = record("play", channelInfo)

    fun loadMetadata(metadata: JSONObject) = record("loadMetadata", metadata)

    fun setPlayheadPosition(position: Long) = record("playhead", position)

    fun stop() = record("stop", null)

    fun end() = record("end", null)

    fun close() {
        record("close", null)
        report(EVENT_CLOSED, null)
    }

    private fun record(call: String, argument: Any?) {
        told.add(call to argument)
    }

    private fun report(code: Int, info: String?) = notifier.onAppSdkEvent(System.currentTimeMillis(), code, info)

    companion object {
        private const val EVENT_STARTED = 1
        private const val EVENT_CLOSED = 2
        private const val EVENT_ERROR = 3

        /** Every call made on any instance, oldest first: (call, argument). */
        val told = mutableListOf<Pair<String, Any?>>()
    }
}
