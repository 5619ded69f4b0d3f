/*
 * Holds one star-balloon event read from JSON by Gson, where each property takes the value of the
 * key named in its SerializedName annotation.
 */
package com.pelvanex.mobile.sdk.chat.info

import com.google.gson.annotations.SerializedName

/**
 * Some keys differ from the property names: "sequence" fills fanIndex, "flag" fills isDefaultImg,
 * and "chief" fills isChief.
 */
data class ChatStarBalloonInfo(
    /* 방송 ID */
    @SerializedName(value = "bj_id")
    val bjId: String = "",
    /* 유저 ID */
    @SerializedName(value = "user_id")
    val userId: String = "",
    /* 유저 닉네임 */
    @SerializedName(value = "user_nick")
    val userNick: String = "",
    @SerializedName(value = "count")
    val count: Int,
    @SerializedName(value = "sequence")
    val fanIndex: Int,
    @SerializedName(value = "chief")
    val isChief: Boolean,
    @SerializedName(value = "ch_no")
    val chNo: Int,
    /* 풍선 이미지 파일명 */
    @SerializedName(value = "file_name")
    val fileName: String = "",
    /* 디폴트 이미지 여부 */
    @SerializedName(value = "flag")
    val isDefaultImg: Boolean,
    /* top Fan 여부 */
    @SerializedName(value = "top_fan")
    val isTopFan: Boolean
)
