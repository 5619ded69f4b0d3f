package com.pelvanex.mobile.sdk.chat.info

import com.google.gson.annotations.SerializedName as c_2

data class ChatEmoticonInfo(
    @c_2("ch_no") val chNo: Int,
    @c_2("msg") val msg: String = "",
    @c_2("group_id") val groupId: String = "",
    @c_2("sub_id") val subId: String = "",
    @c_2("version") val version: String = "",
    @c_2("sender_id") var userId: String = "",
    @c_2("sender_nick") val nick: String = "",
    @c_2("flag") val flag: ByteArray,
    @c_2("color") val color: ByteArray,
    @c_2("language") val language: Int,
    @c_2("msg_type") val msgType: Int,
    @c_2("ext") val ext: String = "",
    @c_2("follow_count") val followCount: Int,
    @c_2("acc_follow_count") val accFollowCount: Int,
    @c_2("light_mode") val lightModeColor: String,
    @c_2("dark_mode") val darkModeColor: String
) {
    // Follow counts and mode colors are left out of equality and hashing.
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // A null other gives a null class here, so null returns false.
        if (javaClass != other?.javaClass) return false

        other as ChatEmoticonInfo

        if (chNo != other.chNo) return false
        if (msg != other.msg) return false
        if (groupId != other.groupId) return false
        if (subId != other.subId) return false
        if (version != other.version) return false
        if (userId != other.userId) return false
        if (nick != other.nick) return false
        // Arrays are compared byte by byte, so copies with equal contents count as equal.
        if (!flag.contentEquals(other.flag)) return false
        if (!color.contentEquals(other.color)) return false
        if (language != other.language) return false
        if (msgType != other.msgType) return false
        if (ext != other.ext) return false

        return true
    }

    /**
     * Must cover exactly the fields equals compares, or equal objects could hash differently.
     */
    override fun hashCode(): Int {
        var result = chNo
        result = 31 * result + msg.hashCode()
        result = 31 * result + groupId.hashCode()
        result = 31 * result + subId.hashCode()
        result = 31 * result + version.hashCode()
        // userId is a var in the hash, so changing it while the object is a map key or set member
        // breaks lookup.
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
