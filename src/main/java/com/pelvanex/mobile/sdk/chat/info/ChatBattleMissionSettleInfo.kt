package com.pelvanex.mobile.sdk.chat.info

import com.google.gson.annotations.SerializedName as c_2

/**
 * count and key have no default, while the strings fall back to empty.
 */
data class ChatBattleMissionSettleInfo(
    @c_2("settle_count")
    val count: Int,
    @c_2("image")
    val imageName: String = "",
    @c_2("key")
    val key: Int,
    @c_2("title")
    val title: String = "",
)
