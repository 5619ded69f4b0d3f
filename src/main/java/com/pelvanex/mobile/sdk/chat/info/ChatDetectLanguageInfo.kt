/*
 * Decodes a detected language string with two integer user parameters, read from the user_param
 * and user_param2 keys.
 */
package com.pelvanex.mobile.sdk.chat.info

import com.google.gson.annotations.SerializedName

data class ChatDetectLanguageInfo(
    @SerializedName("language")
    val language: String = "",
    @SerializedName("user_param")
    val userParam1: Int,
    @SerializedName("user_param2")
    val userParam2: Int,
)
