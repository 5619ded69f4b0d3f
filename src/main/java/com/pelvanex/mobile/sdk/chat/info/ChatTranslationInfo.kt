package com.pelvanex.mobile.sdk.chat.info

import com.google.gson.annotations.SerializedName as JsonKey

/**
 * 채팅 번역 정보
 */
data class ChatTranslationInfo(
    /* 번역메시지  */
    @JsonKey(value = "msg")
    val msg: String = "",
    /* 번역 아이디  */
    @JsonKey(value = "user_param")
    val userParam: Int,
    /* 현재 번역모드 */
    @JsonKey(value = "mode")
    val mode: Int,
    /* 번역되기 전 언어 */
    @JsonKey(value = "language")
    val language1: Int,
    /* 번역 된 후 언어 */
    @JsonKey(value = "language2")
    val language2: Int
)
