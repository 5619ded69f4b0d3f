package com.pelvanex.mobile.sdk.chat.info

import com.google.gson.annotations.SerializedName as c_2

/**
 * Both user parameters lack defaults, while language defaults to an empty string.
 */
data class ChatDetectLanguageInfo(
    @c_2("language")
    val language: String = "",
    @c_2("user_param")
    val userParam1: Int,
    @c_2("user_param2")
    val userParam2: Int,
)
