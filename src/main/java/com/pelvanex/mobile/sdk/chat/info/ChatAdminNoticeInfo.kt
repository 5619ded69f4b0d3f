package com.pelvanex.mobile.sdk.chat.info

import com.google.gson.annotations.SerializedName as c_2

/**
 * type must always be given; msg falls back to empty.
 */
data class ChatAdminNoticeInfo(

    /**
     * 채팅 메시지
     */
    @c_2("msg")
    val msg: String = "",

    @c_2("type")
    val type: Int
)
