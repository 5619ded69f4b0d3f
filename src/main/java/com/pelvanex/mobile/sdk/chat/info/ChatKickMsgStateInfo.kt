/*
 * Gson model pairing a channel number with a boolean read from the JSON key state.
 */
package com.pelvanex.mobile.sdk.chat.info

import com.google.gson.annotations.SerializedName

data class ChatKickMsgStateInfo(
    @SerializedName("ch_no")
    val iChNo: Int,

    @SerializedName("state")
    val isMsgOn: Boolean
)
