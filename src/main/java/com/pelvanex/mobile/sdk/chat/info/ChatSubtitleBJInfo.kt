/*
 * Holds a BJ's id, nickname and profile image URL from JSON. Every field defaults to an empty
 * string, so it can be built with no arguments.
 */
package com.pelvanex.mobile.sdk.chat.info

import com.google.gson.annotations.SerializedName

data class ChatSubtitleBJInfo(
    /* BJ ID */
    @SerializedName(value = "bj_id")
    val id: String = "",
    /* BJ 닉네임 */
    @SerializedName(value = "bj_nick")
    val nickname: String = "",
    /* BJ 프로필 이미지 */
    @SerializedName(value = "bj_profile")
    val thumbnailUrl: String = ""
)
