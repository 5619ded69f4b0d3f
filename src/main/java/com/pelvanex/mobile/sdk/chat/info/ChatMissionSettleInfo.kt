package com.pelvanex.mobile.sdk.chat.info

import com.google.gson.annotations.SerializedName as c_2

/**
 * Mirrors ChatMissionGiftInfo, but count comes from settle_count and there are no channel or fan
 * fields.
 */
data class ChatMissionSettleInfo(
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
     * 정산 개수
     */
    @c_2("settle_count")
    val count: Int,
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
