/*
 * Holds one kick-or-cancel chat event read from JSON: a user's id, their nickname and an integer
 * type.
 */
package com.pelvanex.mobile.sdk.chat.info

import com.google.gson.annotations.SerializedName

data class ChatKickAndCancelInfo(
    @SerializedName("user_id")
    val userId: String = "",
    @SerializedName("user_nick")
    val userNick: String = "",
    @SerializedName("type")
    val type: Int
)
