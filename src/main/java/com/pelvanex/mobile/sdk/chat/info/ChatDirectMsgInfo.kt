package com.pelvanex.mobile.sdk.chat.info

import com.google.gson.annotations.SerializedName as c_2

/**
 * type and languageType must be passed, while the three strings default to empty.
 */
data class ChatDirectMsgInfo(
    @c_2("sender_id")
    val senderId: String = "",
    @c_2("receiver_id")
    val receiveId: String = "",
    @c_2("msg")
    val msg: String = "",
    @c_2("type")
    val type: Int,
    @c_2("language")
    val languageType: Int,
)
