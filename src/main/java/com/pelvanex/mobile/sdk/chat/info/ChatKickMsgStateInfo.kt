package com.pelvanex.mobile.sdk.chat.info

import com.google.gson.annotations.SerializedName as c_2

/**
 * Neither field has a default, so both the channel and the state must be supplied.
 */
data class ChatKickMsgStateInfo(
    @c_2("ch_no")
    val iChNo: Int,

    @c_2("state")
    val isMsgOn: Boolean
)
