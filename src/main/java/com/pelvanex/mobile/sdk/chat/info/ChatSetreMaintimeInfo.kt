package com.pelvanex.mobile.sdk.chat.info

import com.google.gson.annotations.SerializedName

/**
 * 정화모드 변경
 */
data class ChatSetreMaintimeInfo(
    @SerializedName("mode") val isHide: Boolean,
    @SerializedName("time") val iTime: Int
)
