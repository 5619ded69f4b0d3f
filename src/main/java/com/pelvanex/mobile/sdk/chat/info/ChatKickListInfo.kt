/*
 * Gson model holding the list of kicked-user entries read from the JSON key list.
 */
package com.pelvanex.mobile.sdk.chat.info

import com.google.gson.annotations.SerializedName

data class ChatKickListInfo(
    @SerializedName("list")
    val kickList: ArrayList<ChatKickListItem>,
)
