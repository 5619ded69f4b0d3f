package com.pelvanex.mobile.sdk.chat.info

import com.google.gson.annotations.SerializedName

/**
 * 프로모션 패킷 정보
 */
data class ChatPromotionInfo(
    @SerializedName("ch_no") val chNo: Int,
    @SerializedName("type") val type: Int,
    @SerializedName("bj_id") val bjId: String = "",
    @SerializedName("bj_nick") val bjNick: String = "",
    @SerializedName("user_id") val userId: String = "",
    @SerializedName("user_nick") val userNick: String = "",
    @SerializedName("count") val count: Int
)
