package com.pelvanex.mobile.sdk.chat.info

import com.google.gson.annotations.SerializedName as JsonKey

/**
 * All fields default to empty, so ChatSubtitleInfo can build its default.
 */
data class ChatSubtitleBJInfo(
    /* BJ ID */
    @JsonKey(value = "bj_id")
    val id: String = "",
    /* BJ 닉네임 */
    @JsonKey(value = "bj_nick")
    val nickname: String = "",
    /* BJ 프로필 이미지 */
    @JsonKey(value = "bj_profile")
    val thumbnailUrl: String = ""
)
