/*
 * Gson-mapped fan letter chat event with ids, nicknames, image URL, message, type, count and
 * channel number.
 */
package com.pelvanex.mobile.sdk.chat.info

import com.google.gson.annotations.SerializedName

data class ChatFanLetterInfo(
    @SerializedName("bj_id") val bjId: String = "",
    @SerializedName("bj_nick") val bjNick: String = "",
    @SerializedName("user_id") val userId: String = "",
    @SerializedName("user_nick") val userNick: String = "",
    @SerializedName("img_url") val imgUrl: String = "",
    @SerializedName("type") val type: Int,
    @SerializedName("msg") val msg: String = "",
    @SerializedName("count") val count: Int,
    @SerializedName("sequence") val supporterIndex: Int,
    @SerializedName("ch_no") val chNo: Int
)
