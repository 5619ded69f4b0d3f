/*
 * Groups chno and fanOrder integers with a mutable ArrayList of ChatMissionSettleUserItem rows.
 */
package com.pelvanex.mobile.sdk.chat.info

import java.util.ArrayList

data class ChatMissionSettleUserInfo(
	val chno: Int,
	val fanOrder: Int,
	val list: ArrayList<ChatMissionSettleUserItem>
)
