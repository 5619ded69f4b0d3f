package com.pelvanex.mobile.sdk.chat.info

/**
 * Mission notice that pairs a title with a success flag and has no SerializedName keys.
 */
data class ChatMissionNoticeInfo(
    val title: String = "",
    val isSuccess: Boolean
)
