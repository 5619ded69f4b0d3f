package com.pelvanex.mobile.sdk.chat.info

import com.google.gson.annotations.SerializedName as c_2

/**
 * Only count and chNo lack defaults; every text field falls back to empty.
 */
data class ChatADConStationInfo(
    @c_2("bj_id")
    val bjId: String = "",

    @c_2("user_id")
    val userId: String = "",

    @c_2("user_nick")
    val userNick: String = "",

    @c_2("img_url")
    val imgUrl: String = "",

    @c_2("msg")
    val msg: String = "",

    @c_2("count")
    val count: Int,

    @c_2("ch_no")
    val chNo: Int
)
