package com.pelvanex.mobile.sdk.chat.info

import com.google.gson.annotations.SerializedName as c_2

/**
 * 슬로우 모드 변경 (수신)
 */
data class ChatSlowModeInfo(
    @c_2("auto_time") val autoTime: Int,
    @c_2("manual_time") val manualTime: Int
)
