/*
 * Holds one item-drop chat event that Gson parses from JSON: the channel number, bjId, item name,
 * message text and image URL.
 */
package com.pelvanex.mobile.sdk.chat.info

import com.google.gson.annotations.SerializedName

data class ChatItemDropInfo(
    @SerializedName("ch_no")
    val chNo: Int,
    @SerializedName("bj_id")
    val bjId: String = "",
    @SerializedName("item_name")
    val itemName: String = "",
    @SerializedName("msg")
    val msg: String = "",
    @SerializedName("img_url")
    val imgUrl: String = ""
)
