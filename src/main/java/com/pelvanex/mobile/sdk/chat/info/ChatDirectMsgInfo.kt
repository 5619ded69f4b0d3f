/*
 * Decodes a direct message between sender and receiver ids, with its text, an integer type and an
 * integer language code.
 */
package com.pelvanex.mobile.sdk.chat.info

import com.google.gson.annotations.SerializedName

data class ChatDirectMsgInfo(
    @SerializedName("sender_id")
    val senderId: String = "",
    @SerializedName("receiver_id")
    val receiveId: String = "",
    @SerializedName("msg")
    val msg: String = "",
    @SerializedName("type")
    val type: Int,
    @SerializedName("language")
    val languageType: Int,
)
