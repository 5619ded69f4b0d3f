package com.pelvanex.mobile.sdk.chat.info

import com.google.gson.annotations.SerializedName as c_2

/**
 * Only the string fields have defaults; count, isSubRoom, key, fanIndex and topFan must always be
 * passed.
 */
data class ChatBattleMissionGiftInfo(
    @c_2("user_id")
    val userId: String = "",
    @c_2("user_nick")
    val userNick: String = "",
    @c_2("gift_count")
    val count: Int,
    @c_2("is_relay")
    val isSubRoom: Boolean,
    @c_2("image")
    val imageName: String = "",
    @c_2("key")
    val key: Int,
    @c_2("title")
    val title: String = "",
    @c_2("fan_order")
    val fanIndex: Int,
    @c_2("top_fan")
    val topFan: Int,
)
