/*
 * Holds one emoticon chat message mapped by Gson from its serialized keys, and overrides equality
 * and hashing so the two byte arrays compare by content and equals stays consistent with hashCode.
 */
package com.pelvanex.mobile.sdk.chat.info

import com.google.gson.annotations.SerializedName

/**
 * userId is the only var; it is hashed, so changing it while the object is a hash map key or set
 * member changes its hash.
 */
data class ChatEmoticonInfo(
    @SerializedName("ch_no") val chNo: Int,
    @SerializedName("msg") val msg: String = "",
    @SerializedName("group_id") val groupId: String = "",
    @SerializedName("sub_id") val subId: String = "",
    @SerializedName("version") val version: String = "",
    @SerializedName("sender_id") var userId: String = "",
    @SerializedName("sender_nick") val nick: String = "",
    @SerializedName("flag") val flag: ByteArray,
    @SerializedName("color") val color: ByteArray,
    @SerializedName("language") val language: Int,
    @SerializedName("msg_type") val msgType: Int,
    @SerializedName("ext") val ext: String = "",
    @SerializedName("follow_count") val followCount: Int,
    @SerializedName("acc_follow_count") val accFollowCount: Int,
    @SerializedName("light_mode") val lightModeColor: String,
    @SerializedName("dark_mode") val darkModeColor: String
) {
    // Follow counts and mode colors are left out of equality and hashing.
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Comparing runtime classes keeps equality symmetric, and a null other gives a null class,
        // so it returns false.
        if (javaClass != other?.javaClass) return false

        other as ChatEmoticonInfo

        if (chNo != other.chNo) return false
        if (msg != other.msg) return false
        if (groupId != other.groupId) return false
        if (subId != other.subId) return false
        if (version != other.version) return false
        if (userId != other.userId) return false
        if (nick != other.nick) return false
        // contentEquals checks the arrays element by element, whereas the generated data-class
        // equals would compare array references.
        if (!flag.contentEquals(other.flag)) return false
        if (!color.contentEquals(other.color)) return false
        if (language != other.language) return false
        if (msgType != other.msgType) return false
        if (ext != other.ext) return false

        return true
    }

    override fun hashCode(): Int {
        // Starts from chNo and folds in the same twelve fields equals checks, multiplying by 31 at
        // each step so equal objects hash equal; Int overflow simply wraps around.
        var result = chNo
        result = 31 * result + msg.hashCode()
        result = 31 * result + groupId.hashCode()
        result = 31 * result + subId.hashCode()
        result = 31 * result + version.hashCode()
        result = 31 * result + userId.hashCode()
        result = 31 * result + nick.hashCode()
        result = 31 * result + flag.contentHashCode()
        result = 31 * result + color.contentHashCode()
        result = 31 * result + language
        result = 31 * result + msgType
        result = 31 * result + ext.hashCode()
        return result
    }
}
