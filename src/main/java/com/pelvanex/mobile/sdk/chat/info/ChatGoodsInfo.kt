/*
 * Carries one goods-sale chat event that Gson reads from JSON through the @SerializedName keys.
 * The boolean JSON field "state" fills isSale, while "ch_no" and "no" stay as separate integers.
 */
package com.pelvanex.mobile.sdk.chat.info

import com.google.gson.annotations.SerializedName

data class ChatGoodsInfo(
    @SerializedName("ch_no")
    val chNo: Int,
    @SerializedName("state")
    val isSale: Boolean,
    @SerializedName("bj_id")
    val bjId: String = "",
    @SerializedName("bj_nick")
    val bjNick: String = "",
    @SerializedName("user_id")
    val userId: String = "",
    @SerializedName("user_nick")
    val userNick: String = "",
    @SerializedName("goods_name")
    val goodsName: String = "",
    @SerializedName("no")
    val no: Int
)
