package com.pelvanex.mobile.sdk.chat.info

import com.google.gson.annotations.SerializedName as c_2

/**
 * isBlock has no default, so every instance states it explicitly.
 */
data class ChatBlockInfo(
    @c_2("type")
    val isBlock: Boolean,
)
