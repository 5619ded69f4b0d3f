package com.pelvanex.mobile.sdk.chat.info

import com.google.gson.annotations.SerializedName

/**
 * 채팅 번역 정보
 */
data class ChatTranslationInfo(
    /* 번역메시지  */
    @SerializedName(value = "msg")
    val msg: String = "",
    /* 번역 아이디  */
    @SerializedName(value = "user_param")
    val userParam: Int,
    /* 현재 번역모드 */
    @SerializedName(value = "mode")
    val mode: Int,
    /* 번역되기 전 언어 */
    @SerializedName(value = "language")
    val language1: Int,
    /* 번역 된 후 언어 */
    @SerializedName(value = "language2")
    val language2: Int
)
