/*
 * Carries a battle-mission settlement decoded by Gson, with settle_count read into count plus
 * display image, key and title.
 */
package com.pelvanex.mobile.sdk.chat.info

import com.google.gson.annotations.SerializedName

data class ChatBattleMissionSettleInfo(
    @SerializedName("settle_count")
    val count: Int,
    @SerializedName("image")
    val imageName: String = "",
    @SerializedName("key")
    val key: Int,
    @SerializedName("title")
    val title: String = "",
)
