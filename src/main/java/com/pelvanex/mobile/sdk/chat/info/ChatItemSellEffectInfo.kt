/*
 * Holds one item-sale effect chat event that Gson maps from JSON. It carries two message strings
 * (msg and msg2), a title, an image URL and a separate default image URL, plus an integer count
 * next to the channel and user fields.
 */
package com.pelvanex.mobile.sdk.chat.info

import com.google.gson.annotations.SerializedName

data class ChatItemSellEffectInfo(
    @SerializedName("ch_no")
    val chNo: Int,
    @SerializedName("bj_id")
    val bjId: String = "",
    @SerializedName("user_id")
    val userId: String = "",
    @SerializedName("user_nick")
    val userNick: String = "",
    @SerializedName("msg")
    val msg: String = "",
    @SerializedName("msg2")
    val msg2: String = "",
    @SerializedName("title")
    val title: String = "",
    @SerializedName("img_url")
    val imgUrl: String = "",
    @SerializedName("default_img_url")
    val defaultImgUrl: String = "",
    @SerializedName("count")
    val count: Int
)
