package com.pelvanex.mobile.sdk.chat.info

import com.google.gson.annotations.SerializedName as c_2

/**
 * 프로모션 패킷 정보
 */
data class ChatPromotionInfo(
    @c_2("ch_no") val chNo: Int,
    @c_2("type") val type: Int,
    @c_2("bj_id") val bjId: String = "",
    @c_2("bj_nick") val bjNick: String = "",
    @c_2("user_id") val userId: String = "",
    @c_2("user_nick") val userNick: String = "",
    @c_2("count") val count: Int
)
