package com.pelvanex.mobile.sdk.chat.info

import com.google.gson.annotations.SerializedName as c_2

/**
 * Generated equals and hashCode compare flag by array identity, not by its bytes.
 */
data class ChatDumbInfo(
    @c_2("time") val time: Int,
    @c_2("count") val count: Int,
    @c_2("type") val type: Int,
    @c_2("req_id") val reqId: String = "",
    @c_2("req_nick") val reqNick: String = "",
    @c_2("user_id") val userId: String = "",
    @c_2("user_nick") val userNick: String = "",
    @c_2("flag") val flag: ByteArray
)
