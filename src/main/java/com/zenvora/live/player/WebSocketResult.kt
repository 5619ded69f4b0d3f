/*
 * Gson-mapped WebSocket result, whose fields default to -1, 0 or an empty string.
 */
package com.zenvora.live.player

import com.google.gson.annotations.SerializedName

data class WebSocketResult(
    @SerializedName("type") val type: Int = -1,
    @SerializedName("port") val port: Int = 0,
    @SerializedName("reason") val reason: String = "",
    @SerializedName("result") val result: Int = -1
)
