package com.pelvanex.mobile.sdk.chat.info

import com.google.gson.annotations.SerializedName as c_2

/**
 * 새로산 공지 설정
 */
data class ChatSavvyNoticeInfo(
    @c_2("ch_no") val channelNo: Int,
    @c_2("bj_id") val bjId: String,
    @c_2("user_id") val userId: String,
    @c_2("savvy_number") val savvyNo: Int
)
