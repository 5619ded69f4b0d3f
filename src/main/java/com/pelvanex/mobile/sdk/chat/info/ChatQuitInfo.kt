package com.pelvanex.mobile.sdk.chat.info

import com.google.gson.annotations.SerializedName

/**
 * 강퇴 패킷 정보
 */
data class ChatQuitInfo(
    @SerializedName("req_id") val reqId: String = "",
    @SerializedName("req_nick") val reqNick: String = "",
    @SerializedName("bj_id") val bjId: String = "",
    @SerializedName("bj_nick") val bjNick: String = "",
    @SerializedName("type") val type: Int,
    @SerializedName("kick_count") val count: Int
)
