package com.pelvanex.mobile.sdk.chat.info

import com.google.gson.annotations.SerializedName

/**
 * 채팅 번역 상태 정보
 */
data class ChatTranslationStateInfo(
    /* 상태 */
    @SerializedName(value = "state")
    val iState: Int
)
