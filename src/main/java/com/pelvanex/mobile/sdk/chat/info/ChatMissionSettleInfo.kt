package com.pelvanex.mobile.sdk.chat.info

import com.google.gson.annotations.SerializedName

/**
 * Mirrors ChatMissionGiftInfo, but count comes from settle_count and there are no channel or fan
 * fields.
 */
data class ChatMissionSettleInfo(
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
     * 정산 개수
     */
    @SerializedName("settle_count")
    val count: Int,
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
