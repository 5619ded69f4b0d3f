package com.pelvanex.mobile.sdk.chat.info

import com.google.gson.annotations.SerializedName as JsonKey

/**
 * String fields default to empty, but the numeric and flag fields have no defaults, so every
 * constructor call must supply them.
 */
data class ChatStarBalloonInfo(
    /* 방송 ID */
    @JsonKey(value = "bj_id")
    val bjId: String = "",
    /* 유저 ID */
    @JsonKey(value = "user_id")
    val userId: String = "",
    /* 유저 닉네임 */
    @JsonKey(value = "user_nick")
    val userNick: String = "",
    @JsonKey(value = "count")
    val count: Int,
    @JsonKey(value = "sequence")
    val fanIndex: Int,
    @JsonKey(value = "chief")
    val isChief: Boolean,
    @JsonKey(value = "ch_no")
    val chNo: Int,
    /* 풍선 이미지 파일명 */
    @JsonKey(value = "file_name")
    val fileName: String = "",
    /* 디폴트 이미지 여부 */
    @JsonKey(value = "flag")
    val isDefaultImg: Boolean,
    /* top Fan 여부 */
    @JsonKey(value = "top_fan")
    val isTopFan: Boolean
)
