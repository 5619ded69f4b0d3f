/*
 * Holds ice-mode chat settings read from JSON, where the key "count" fills balloonCount and
 * "count2" fills followCount.
 */
package com.pelvanex.mobile.sdk.chat.info

import com.google.gson.annotations.SerializedName

data class ChatIceModeInfo(
    @SerializedName("mode")
    val isIceMode: Boolean,
    @SerializedName("type")
    val type: Int,
    @SerializedName("count")
    val balloonCount: Int,
    @SerializedName("count2")
    val followCount: Int,
)
