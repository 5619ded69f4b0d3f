/*
 * Wraps one integer that Gson reads from the "state" key, with no default.
 */
package com.pelvanex.mobile.sdk.chat.info

import com.google.gson.annotations.SerializedName

data class ChatBJStateInfo(
    @SerializedName("state")
    val state: Int
)
