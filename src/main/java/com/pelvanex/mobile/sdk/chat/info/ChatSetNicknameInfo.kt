package com.pelvanex.mobile.sdk.chat.info

import com.google.gson.annotations.SerializedName

/**
 * 닉네임 변경
 */
data class ChatSetNicknameInfo(
    @SerializedName("user_id") val userId: String = "",
    @SerializedName("user_nick") val userNick: String = "",
    @SerializedName("type") val isDefaultName: Boolean
)
