/*
 * Carries one chat event payload that Gson maps from JSON through the @SerializedName keys; String
 * fields default to empty, while Int and Boolean fields have no default.
 */
package com.pelvanex.mobile.sdk.chat.info

import com.google.gson.annotations.SerializedName

/**
 * Some names differ from their keys: fanIndex reads "sequence", and each is-prefixed flag reads a
 * bare key such as "chief".
 */
data class ChatADConEffectInfo(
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
    val count: Int,

    @SerializedName("sequence")
    val fanIndex: Int,

    @SerializedName("top_fan")
    val isTopFan: Boolean,

    @SerializedName("chief")
    val isChief: Boolean,

    @SerializedName("sub_room")
    val isSubRoom: Boolean
)
