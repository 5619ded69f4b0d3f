/*
 * Gson-mapped emoticon gift event naming a sender, a receiver, an item and an image. Every string
 * field has an empty constructor default, but chNo has none.
 */
package com.pelvanex.mobile.sdk.chat.info

import com.google.gson.annotations.SerializedName

data class ChatOGQEmoticonGiftInfo(
	@SerializedName("ch_no") val chNo: Int,
	@SerializedName("sender_id") val senderId: String = "",
	@SerializedName("sender_nick") val senderNick: String = "",
	@SerializedName("receiver_id") val recvId: String = "",
	@SerializedName("receiver_nick") val recvNick: String = "",
	@SerializedName("item_name") val itemName: String = "",
	@SerializedName("img_url") val imgUrl: String = ""
)
