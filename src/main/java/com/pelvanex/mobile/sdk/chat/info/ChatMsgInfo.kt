/*
 * Carries one chat message whose properties Gson fills from snake_case JSON keys, with color and
 * flag held as byte arrays. A data class's generated equals and hashCode would compare those
 * arrays by reference, so both are overridden to compare contents, and both cover the same seven
 * fields so that equal messages hash alike.
 */
package com.pelvanex.mobile.sdk.chat.info

import com.google.gson.annotations.SerializedName

data class ChatMsgInfo(
	@SerializedName("user_id") var userId: String = "",
	@SerializedName("user_nick") val nick: String = "",
	@SerializedName("msg") val msg: String = "",
	@SerializedName("color") val color: ByteArray,
	@SerializedName("flag") var flag: ByteArray,
	@SerializedName("msg_type") val msgType: Int,
	@SerializedName("language") val language: Int,
	@SerializedName("follow_count") val followCount: Int,
	@SerializedName("acc_follow_count") val accFollowCount: Int,
	@SerializedName("light_mode") val lightModeColor: String,
	@SerializedName("dark_mode") val darkModeColor: String
) {
	// Follow counts and mode colors take no part in equality; arrays compare by content.
	override fun equals(other: Any?): Boolean {
		if (this === other) return true
		// Rejects null and any non-ChatMsgInfo before the cast on the next line.
		if (javaClass != other?.javaClass) return false
		other as ChatMsgInfo
		if (userId != other.userId) return false
		if (nick != other.nick) return false
		if (msg != other.msg) return false
		if (!color.contentEquals(other.color)) return false
		if (!flag.contentEquals(other.flag)) return false
		if (msgType != other.msgType) return false
		return language == other.language
	}

	/**
	 * Folds the fields with the usual multiplier of 31. userId and flag are var, so changing
	 * either after the message is stored in a hash set or map changes its hash.
	 */
	override fun hashCode(): Int {
		var result = userId.hashCode()
		result = 31 * result + nick.hashCode()
		result = 31 * result + msg.hashCode()
		result = 31 * result + color.contentHashCode()
		result = 31 * result + flag.contentHashCode()
		result = 31 * result + msgType
		result = 31 * result + language
		return result
	}
}
