/*
 * Gson-mapped record of a chat event with time, count, type, two id and nickname pairs, and a flag
 * byte array.
 */
package com.pelvanex.mobile.sdk.chat.info

import com.google.gson.annotations.SerializedName

/**
 * Kotlin callers may leave out the four string fields, which default to empty; time, count, type
 * and flag are required.
 */
data class ChatDumbInfo(
    @SerializedName("time") val time: Int,
    @SerializedName("count") val count: Int,
    @SerializedName("type") val type: Int,
    @SerializedName("req_id") val reqId: String = "",
    @SerializedName("req_nick") val reqNick: String = "",
    @SerializedName("user_id") val userId: String = "",
    @SerializedName("user_nick") val userNick: String = "",
    @SerializedName("flag") val flag: ByteArray
)
