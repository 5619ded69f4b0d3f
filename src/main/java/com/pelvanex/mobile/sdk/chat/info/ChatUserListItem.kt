package com.pelvanex.mobile.sdk.chat.info

import com.google.gson.annotations.SerializedName as c_2

/**
 * Class that holds information about a single user of the full list data.
 */
data class ChatUserListItem(
        /** User ID. */
        @c_2("user_id")
        val userId: String,
        /** User nickname. */
        @c_2("user_nick")
        val userNick: String,
        /** User flag. */
        @c_2("flag")
        val flag: String,
        /** Add info */
        var addInfo: String? = ""
)
