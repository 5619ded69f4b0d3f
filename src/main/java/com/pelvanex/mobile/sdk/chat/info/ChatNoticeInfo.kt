package com.pelvanex.mobile.sdk.chat.info

import com.google.gson.annotations.SerializedName as JsonName

/**
 * Both fields default to empty, so it can be built with no arguments.
 */
data class ChatNoticeInfo(@JsonName("user_id") val userId: String = "", @JsonName("msg") val msg: String = "")
