package com.pelvanex.mobile.sdk.chat.info

import com.google.gson.annotations.SerializedName as c_2

/**
 * The "state" key is held as isMsgOn; only msg has a default.
 */
data class ChatBJNoticeInfo(
    @c_2("ch_no")
    val chNo: Int,

    @c_2("state")
    val isMsgOn: Boolean,

    @c_2("type")
    val type: Int,

    @c_2("msg")
    val msg: String = ""
)
