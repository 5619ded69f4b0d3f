package com.pelvanex.mobile.sdk.chat.info

import com.google.gson.annotations.SerializedName

/**
 * 비디오 미드롤 정보
 */
data class ChatMidRollInfo(
    /**
     * 배너 상태
     */
    @SerializedName("ad_in_room")
    val state: Int,
    /**
     * 채널 번호
     */
    @SerializedName("chno")
    val chNo: Int,
    /**
     * 배너 노출 횟수
     */
    @SerializedName("ad_viewcnt")
    val count: Int
)
