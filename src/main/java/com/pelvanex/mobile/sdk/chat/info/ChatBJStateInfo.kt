package com.pelvanex.mobile.sdk.chat.info

import com.google.gson.annotations.SerializedName as c_2

/**
 * state has no default, so every instance needs an explicit value.
 */
data class ChatBJStateInfo(
    @c_2("state")
    val state: Int
)
