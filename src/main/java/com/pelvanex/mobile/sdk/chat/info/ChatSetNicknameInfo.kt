package com.pelvanex.mobile.sdk.chat.info

import com.google.gson.annotations.SerializedName as c_2

/**
 * 닉네임 변경
 */
data class ChatSetNicknameInfo(
    @c_2("user_id") val userId: String = "",
    @c_2("user_nick") val userNick: String = "",
    @c_2("type") val isDefaultName: Boolean
)
