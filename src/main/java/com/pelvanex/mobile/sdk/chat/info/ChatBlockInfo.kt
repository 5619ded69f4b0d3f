/*
 * Decodes a block notice, reading the JSON "type" key as a Boolean.
 */
package com.pelvanex.mobile.sdk.chat.info

import com.google.gson.annotations.SerializedName

data class ChatBlockInfo(
    @SerializedName("type")
    val isBlock: Boolean,
)
