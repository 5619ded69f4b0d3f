package com.pelvanex.mobile.sdk.chat.info

import com.google.gson.annotations.SerializedName as c_2

/**
 * 강퇴 패킷 정보
 */
data class ChatQuitInfo(
    @c_2("req_id") val reqId: String = "",
    @c_2("req_nick") val reqNick: String = "",
    @c_2("bj_id") val bjId: String = "",
    @c_2("bj_nick") val bjNick: String = "",
    @c_2("type") val type: Int,
    @c_2("kick_count") val count: Int
)
