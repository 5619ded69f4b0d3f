package com.pelvanex.mobile.sdk.chat.info

import hl.c_2

/**
 * state has no default, so every instance needs an explicit value.
 */
data class ChatBJStateInfo(
    @c_2("state")
    val state: Int
)
