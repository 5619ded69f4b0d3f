package com.pelvanex.mobile.sdk.chat.info

import com.google.gson.annotations.SerializedName as c_2

/**
 * Every parameter has a default, so the class can also be built without arguments.
 */
data class ChatLoginInfo(
    @c_2("user_id")
    val userId: String = ""
)
