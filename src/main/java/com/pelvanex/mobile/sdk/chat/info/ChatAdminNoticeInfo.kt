/*
 * Holds a message text and an integer type that Gson reads from "msg" and "type".
 */
package com.pelvanex.mobile.sdk.chat.info

import com.google.gson.annotations.SerializedName

data class ChatAdminNoticeInfo(

    /**
     * 채팅 메시지
     */
    @SerializedName("msg")
    val msg: String = "",

    @SerializedName("type")
    val type: Int
)
