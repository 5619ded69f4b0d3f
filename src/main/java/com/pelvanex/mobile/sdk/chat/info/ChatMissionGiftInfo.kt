package com.pelvanex.mobile.sdk.chat.info

import com.google.gson.annotations.SerializedName as c_2

/**
 * Text fields default to empty strings; channelNo, isSubRoom, key and count have no defaults and
 * must always be supplied.
 */
data class ChatMissionGiftInfo(
    @c_2("chno")
    val channelNo: Int,
    /**
     * 서브 방송 여부
     */
    @c_2("is_relay")
    val isSubRoom: Boolean,
    /**
     * 미션 ID
     */
    @c_2("key")
    val key: Int,
    /**
     * 미션 제목
     */
    @c_2("title")
    val title: String = "",
    /**
     * 미션 아이콘
     */
    @c_2("image")
    val imageName: String = "",
    /**
     * 선물 개수
     */
    @c_2("gift_count")
    val count: Int,
    /**
     * 팬 ID
     */
    @c_2("user_id")
    val userId: String = "",
    /**
     * 팬 닉네임
     */
    @c_2("user_nick")
    val userNick: String = "",
    /**
     * BJ ID
     */
    @c_2("bj_id")
    val bjId: String = "",
    /**
     * BJ 닉네임
     */
    @c_2("bj_nick")
    val bjNick: String = "",
)
