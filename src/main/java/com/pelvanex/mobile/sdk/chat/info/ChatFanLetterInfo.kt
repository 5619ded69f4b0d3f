package com.pelvanex.mobile.sdk.chat.info

import com.google.gson.annotations.SerializedName as c_2

/**
 * Key "sequence" is held as supporterIndex; Int fields have no default.
 */
data class ChatFanLetterInfo(
    @c_2("bj_id") val bjId: String = "",
    @c_2("bj_nick") val bjNick: String = "",
    @c_2("user_id") val userId: String = "",
    @c_2("user_nick") val userNick: String = "",
    @c_2("img_url") val imgUrl: String = "",
    @c_2("type") val type: Int,
    @c_2("msg") val msg: String = "",
    @c_2("count") val count: Int,
    @c_2("sequence") val supporterIndex: Int,
    @c_2("ch_no") val chNo: Int
)
