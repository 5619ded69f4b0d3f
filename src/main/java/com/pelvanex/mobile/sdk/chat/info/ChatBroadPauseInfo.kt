/*
 * Decodes a broadcast pause notice that holds only an integer type code.
 */
package com.pelvanex.mobile.sdk.chat.info

import com.google.gson.annotations.SerializedName

data class ChatBroadPauseInfo(
    @SerializedName("type")
    val type: Int,
)
