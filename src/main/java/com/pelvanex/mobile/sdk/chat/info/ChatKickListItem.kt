/*
 * Gson model for one kicked-user entry. It overrides equals and hashCode so that the flag byte
 * array is compared by its contents, not by reference.
 */
package com.pelvanex.mobile.sdk.chat.info

import com.google.gson.annotations.SerializedName

data class ChatKickListItem(
    @SerializedName("user_id")
    val userId: String,
    @SerializedName("user_nick")
    val userNick: String,
    @SerializedName("kick_time")
    val kickTime: String,
    @SerializedName("apply_id")
    val applyId: String,
    @SerializedName("apply_nick")
    val applyNick: String,
    @SerializedName("flag")
    val flag: ByteArray,
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as ChatKickListItem

        if (userId != other.userId) return false
        if (userNick != other.userNick) return false
        if (kickTime != other.kickTime) return false
        if (applyId != other.applyId) return false
        if (applyNick != other.applyNick) return false
        // The data class default compares arrays by identity, so two items holding equal bytes
        // would count as different without contentEquals.
        if (!flag.contentEquals(other.flag)) return false

        return true
    }

    override fun hashCode(): Int {
        // Combines the field hashes with a multiplier of 31, in the same order that equals checks
        // the fields.
        var result = userId.hashCode()
        result = 31 * result + userNick.hashCode()
        result = 31 * result + kickTime.hashCode()
        result = 31 * result + applyId.hashCode()
        result = 31 * result + applyNick.hashCode()
        // contentHashCode keeps hashCode consistent with the content comparison of flag in equals.
        result = 31 * result + flag.contentHashCode()
        return result
    }
}
