/*
 * Carries one battle-mission gift event decoded by Gson: sender, gift count, relay flag, image,
 * title, key and fan ranking.
 */
package com.pelvanex.mobile.sdk.chat.info

import com.google.gson.annotations.SerializedName

/**
 * Some JSON keys differ from the property names; for example, is_relay fills isSubRoom and
 * fan_order fills fanIndex.
 */
data class ChatBattleMissionGiftInfo(
    @SerializedName("user_id")
    val userId: String = "",
    @SerializedName("user_nick")
    val userNick: String = "",
    @SerializedName("gift_count")
    val count: Int,
    @SerializedName("is_relay")
    val isSubRoom: Boolean,
    @SerializedName("image")
    val imageName: String = "",
    @SerializedName("key")
    val key: Int,
    @SerializedName("title")
    val title: String = "",
    @SerializedName("fan_order")
    val fanIndex: Int,
    @SerializedName("top_fan")
    val topFan: Int,
)
