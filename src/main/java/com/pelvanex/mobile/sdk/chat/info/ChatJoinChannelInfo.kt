/*
 * Pairs a bjId with raw flag bytes and overrides equals and hashCode, so two instances with the
 * same id and the same byte contents compare equal and hash alike.
 */
package com.pelvanex.mobile.sdk.chat.info

import com.google.gson.annotations.SerializedName

data class ChatJoinChannelInfo(
    @SerializedName("bj_id")
    val bjId: String = "",
    @SerializedName("flag")
    val flag: ByteArray
) {
    // Compares the flag bytes by content rather than by array reference
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as ChatJoinChannelInfo

        if (bjId != other.bjId) return false
        if (!flag.contentEquals(other.flag)) return false

        return true
    }

    override fun hashCode(): Int {
        var result = bjId.hashCode()
        // contentHashCode hashes the bytes rather than the array reference, so equal flag contents
        // give equal hashes, which keeps hashCode consistent with the content-based equals above.
        result = 31 * result + flag.contentHashCode()
        return result
    }
}
