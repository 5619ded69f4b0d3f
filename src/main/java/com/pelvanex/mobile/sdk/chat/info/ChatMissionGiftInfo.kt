package com.pelvanex.mobile.sdk.chat.info

import com.google.gson.annotations.SerializedName

/**
 * Text fields default to empty strings; channelNo, isSubRoom, key and count have no defaults and
 * must always be supplied.
 */
data class ChatMissionGiftInfo(
    @SerializedName("chno")
    val channelNo: Int,
    /**
     * 서브 방송 여부
     */
    @SerializedName("is_relay")
    val isSubRoom: Boolean,
    /**
     * 미션 ID
     */
    @SerializedName("key")
    val key: Int,
    /**
     * 미션 제목
     */
    @SerializedName("title")
    val title: String = "",
    /**
     * 미션 아이콘
     */
    @SerializedName("image")
    val imageName: String = "",
    /**
     * 선물 개수
     */
    @SerializedName("gift_count")
    val count: Int,
    /**
     * 팬 ID
     */
    @SerializedName("user_id")
    val userId: String = "",
    /**
     * 팬 닉네임
     */
    @SerializedName("user_nick")
    val userNick: String = "",
    /**
     * BJ ID
     */
    @SerializedName("bj_id")
    val bjId: String = "",
    /**
     * BJ 닉네임
     */
    @SerializedName("bj_nick")
    val bjNick: String = "",
)
