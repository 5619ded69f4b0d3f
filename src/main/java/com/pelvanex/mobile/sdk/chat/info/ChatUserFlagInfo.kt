/*
 * Holds a user's ID, nickname and current and previous flag bytes, with equality and hashing based
 * on the arrays' contents instead of their identity.
 */
package com.pelvanex.mobile.sdk.chat.info

import com.google.gson.annotations.SerializedName

/**
 * Immutable class that holds a user's current and previous flags. 
 */
data class ChatUserFlagInfo(
        /** User ID. */
        @SerializedName("user_id")
        val userId: String = "",
        /** User nickname. */
        @SerializedName("user_nick")
        val nick: String = "",
        /** User flags. */
        @SerializedName("flag")
        val flag: ByteArray,
        /** User flags before the update. */
        @SerializedName("old_flag")
        val oldFlag: ByteArray
) {
    /**
     * Equal when ID and nickname match and both arrays hold the same bytes in the same order.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as ChatUserFlagInfo

        if (userId != other.userId) return false
        if (nick != other.nick) return false
        if (!flag.contentEquals(other.flag)) return false
        if (!oldFlag.contentEquals(other.oldFlag)) return false

        return true
    }

    /**
     * Hashes the same four fields as equals, so content-equal instances share a hash code.
     */
    override fun hashCode(): Int {
        var result = userId.hashCode()
        result = 31 * result + nick.hashCode()
        result = 31 * result + flag.contentHashCode()
        result = 31 * result + oldFlag.contentHashCode()
        return result
    }
}
