package com.pelvanex.mobile.sdk.chat.info

import com.google.gson.annotations.SerializedName

/**
 * 채팅 자막 정보
 */
data class ChatSubtitleInfo(
    /* 액션 */
    @SerializedName(value = "action")
    val action: String = "NONE",
    /* 방송 번호 */
    @SerializedName(value = "broad_no")
    val broadNo: String = "",
    /* 자막을 보낸 사람의 id */
    @SerializedName(value = "user_id")
    val userId: String = "",
    /* 자막 메시지 */
    @SerializedName(value = "message")
    val msg: String = "",
    /* 채팅 채널 번호 */
    @SerializedName(value = "chno")
    val chatNo: Int = 0,
    /* 자막 타입 */
    @SerializedName(value = "subtitle_type")
    val titleType: String = "default",
    @SerializedName(value = "award_display_type")
    val displayType: String = "N",
    @SerializedName(value = "awarded_info")
    val info: ChatSubtitleBJInfo = ChatSubtitleBJInfo()
)
