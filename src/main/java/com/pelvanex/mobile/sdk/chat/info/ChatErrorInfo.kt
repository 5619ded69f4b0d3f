package com.pelvanex.mobile.sdk.chat.info

import com.google.gson.annotations.SerializedName as c_2

/**
 * Only msg has a default; svcCode and retCode must always be passed.
 */
data class ChatErrorInfo(
    @c_2("msg") val msg: String = "",
    @c_2("svc") val svcCode: Int,
    @c_2("code") val retCode: Int
)
