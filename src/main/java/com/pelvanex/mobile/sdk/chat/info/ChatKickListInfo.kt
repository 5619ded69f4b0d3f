package com.pelvanex.mobile.sdk.chat.info

import com.google.gson.annotations.SerializedName as c_2

/**
 * Equality compares kickList element by element, in order, using ChatKickListItem's content-based
 * equals.
 */
data class ChatKickListInfo(
    @c_2("list")
    val kickList: ArrayList<ChatKickListItem>,
)
