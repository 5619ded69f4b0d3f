package com.pelvanex.mobile.sdk.chat.info

import com.google.gson.annotations.SerializedName as c_2

/**
 * 정화모드 변경
 */
data class ChatSetreMaintimeInfo(
    @c_2("mode") val isHide: Boolean,
    @c_2("time") val iTime: Int
)
