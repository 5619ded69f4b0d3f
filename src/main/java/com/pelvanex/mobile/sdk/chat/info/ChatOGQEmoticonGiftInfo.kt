package com.pelvanex.mobile.sdk.chat.info

import com.google.gson.annotations.SerializedName as JsonName

/**
 * Only chNo is required; each string field falls back to empty when omitted.
 */
data class ChatOGQEmoticonGiftInfo(
	@JsonName("ch_no") val chNo: Int,
	@JsonName("sender_id") val senderId: String = "",
	@JsonName("sender_nick") val senderNick: String = "",
	@JsonName("receiver_id") val recvId: String = "",
	@JsonName("receiver_nick") val recvNick: String = "",
	@JsonName("item_name") val itemName: String = "",
	@JsonName("img_url") val imgUrl: String = ""
)
