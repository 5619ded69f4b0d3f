/*
 * One user row: userId and userNick default to empty strings, while the gift count and both fan
 * flags must be supplied.
 */
package com.pelvanex.mobile.sdk.chat.info

data class ChatMissionSettleUserItem(
	val userId: String = "",
	val userNick: String = "",
	val giftCount: Int,
	val isNewFan: Boolean,
	val isTopFan: Boolean
)
