/*
 * Carries a chat error as a message, defaulting to empty, plus the svc and code integers.
 */
package com.pelvanex.mobile.sdk.chat.info

import com.google.gson.annotations.SerializedName

data class ChatErrorInfo(
    @SerializedName("msg") val msg: String = "",
    @SerializedName("svc") val svcCode: Int,
    @SerializedName("code") val retCode: Int
)
