package com.pelvanex.mobile.sdk.chat.info

import com.google.gson.annotations.SerializedName

/**
 * 슬로우 모드 변경 (수신)
 */
data class ChatSlowModeInfo(
    @SerializedName("auto_time") val autoTime: Int,
    @SerializedName("manual_time") val manualTime: Int
)
