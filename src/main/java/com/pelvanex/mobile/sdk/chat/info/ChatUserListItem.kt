package com.pelvanex.mobile.sdk.chat.info

import com.google.gson.annotations.SerializedName

/**
 * Class that holds information about a single user of the full list data.
 */
data class ChatUserListItem(
        /** User ID. */
        @SerializedName("user_id")
        val userId: String,
        /** User nickname. */
        @SerializedName("user_nick")
        val userNick: String,
        /** User flag. */
        @SerializedName("flag")
        val flag: String,
        /** Add info */
        var addInfo: String? = ""
)
