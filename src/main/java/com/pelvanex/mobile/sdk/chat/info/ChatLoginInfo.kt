/*
 * Gson model carrying the user ID read from the JSON key user_id.
 */
package com.pelvanex.mobile.sdk.chat.info

import com.google.gson.annotations.SerializedName

data class ChatLoginInfo(
    @SerializedName("user_id")
    val userId: String = ""
)
