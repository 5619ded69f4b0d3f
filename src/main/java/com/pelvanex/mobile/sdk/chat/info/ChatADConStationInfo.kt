/*
 * Carries a chat payload that Gson maps from the snake_case keys given in @SerializedName.
 */
package com.pelvanex.mobile.sdk.chat.info

import com.google.gson.annotations.SerializedName

/**
 * Only count and chNo lack defaults, so direct construction must supply both.
 */
data class ChatADConStationInfo(
    @SerializedName("bj_id")
    val bjId: String = "",

    @SerializedName("user_id")
    val userId: String = "",

    @SerializedName("user_nick")
    val userNick: String = "",

    @SerializedName("img_url")
    val imgUrl: String = "",

    @SerializedName("msg")
    val msg: String = "",

    @SerializedName("count")
    val count: Int,

    @SerializedName("ch_no")
    val chNo: Int
)
