package com.pelvanex.mobile.sdk.chat.info

import com.google.gson.annotations.SerializedName

/**
 * 바로보기 수신 정보
 */
data class ChatQuickViewInfo(
    @SerializedName("ch_no") val chNo: Int,
    @SerializedName("sender_id") val senderId: String = "",
    @SerializedName("sender_nick") val senderNick: String = "",
    @SerializedName("receiver_id") val recvId: String = "",
    @SerializedName("receiver_nick") val recvNick: String = "",
    @SerializedName("type") val type: Int,
    @SerializedName("code") val code: String = ""
)
