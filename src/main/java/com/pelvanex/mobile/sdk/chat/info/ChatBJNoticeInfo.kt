/*
 * Holds a notice payload read by Gson; the "state" key fills the Boolean isMsgOn, and only msg has
 * a default.
 */
package com.pelvanex.mobile.sdk.chat.info

import com.google.gson.annotations.SerializedName

data class ChatBJNoticeInfo(
    @SerializedName("ch_no")
    val chNo: Int,

    @SerializedName("state")
    val isMsgOn: Boolean,

    @SerializedName("type")
    val type: Int,

    @SerializedName("msg")
    val msg: String = ""
)
