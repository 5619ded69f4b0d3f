package com.pelvanex.mobile.sdk.chat.info

import com.google.gson.annotations.SerializedName

/**
 * 새로산 공지 설정
 */
data class ChatSavvyNoticeInfo(
    @SerializedName("ch_no") val channelNo: Int,
    @SerializedName("bj_id") val bjId: String,
    @SerializedName("user_id") val userId: String,
    @SerializedName("savvy_number") val savvyNo: Int
)
