/*
 * Holds a user record parsed by Gson from JSON, and overrides equality so that two instances with
 * equal fields and equal flag bytes compare equal.
 */
package com.pelvanex.mobile.sdk.chat.info

import com.google.gson.annotations.SerializedName

/**
 * The key "type" fills isVisible, and the key "flag" fills the byte array.
 */
data class ChatSubBJInfo(
    /* 유저 ID */
    @SerializedName(value = "user_id")
    val userId: String = "",
    /* 유저 닉네임 */
    @SerializedName(value = "user_nick")
    val userNick: String = "",
    /* visible 여부 */
    @SerializedName(value = "type")
    val isVisible: Boolean,
    @SerializedName(value = "flag")
    val flag: ByteArray
) {
    // Compares the flag bytes by content rather than by array identity
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as ChatSubBJInfo

        if (userId != other.userId) return false
        if (userNick != other.userNick) return false
        if (isVisible != other.isVisible) return false
        if (!flag.contentEquals(other.flag)) return false

        return true
    }

    /**
     * Hashes flag by content, so objects that equals judges equal also get equal hash codes, as
     * hash-based sets and maps require.
     */
    override fun hashCode(): Int {
        var result = userId.hashCode()
        result = 31 * result + userNick.hashCode()
        result = 31 * result + isVisible.hashCode()
        result = 31 * result + flag.contentHashCode()
        return result
    }
}
