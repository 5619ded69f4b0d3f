package com.pelvanex.mobile.sdk.chat.info

import com.google.gson.annotations.SerializedName as c_2

/**
 * type has no default, and equality compares only this one value.
 */
data class ChatBroadPauseInfo(
    @c_2("type")
    val type: Int,
)
