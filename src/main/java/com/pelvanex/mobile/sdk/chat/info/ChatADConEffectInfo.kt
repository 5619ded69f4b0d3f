package com.pelvanex.mobile.sdk.chat.info

import com.google.gson.annotations.SerializedName as c_2

/**
 * String fields fall back to empty, while chNo, count, fanIndex and the four flags must always be
 * given; fanIndex holds "sequence".
 */
data class ChatADConEffectInfo(
    @c_2("ch_no")
    val chNo: Int,

    @c_2("bj_id")
    val bjId: String = "",

    @c_2("user_id")
    val userId: String = "",

    @c_2("user_nick")
    val userNick: String = "",

    @c_2("msg")
    val msg: String = "",

    @c_2("msg2")
    val msg2: String = "",

    @c_2("title")
    val title: String = "",

    @c_2("img_url")
    val imgUrl: String = "",

    @c_2("default_img_url")
    val defaultImgUrl: String = "",

    @c_2("count")
    val count: Int,

    @c_2("sequence")
    val fanIndex: Int,

    @c_2("top_fan")
    val isTopFan: Boolean,

    @c_2("chief")
    val isChief: Boolean,

    @c_2("sub_room")
    val isSubRoom: Boolean
)
