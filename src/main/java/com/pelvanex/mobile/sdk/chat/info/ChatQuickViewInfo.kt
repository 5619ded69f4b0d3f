package com.pelvanex.mobile.sdk.chat.info

import com.google.gson.annotations.SerializedName as c_2

/**
 * 바로보기 수신 정보
 */
data class ChatQuickViewInfo(
    @c_2("ch_no") val chNo: Int,
    @c_2("sender_id") val senderId: String = "",
    @c_2("sender_nick") val senderNick: String = "",
    @c_2("receiver_id") val recvId: String = "",
    @c_2("receiver_nick") val recvNick: String = "",
    @c_2("type") val type: Int,
    @c_2("code") val code: String = ""
)
