package com.pelvanex.mobile.sdk.chat.info

import com.google.gson.annotations.SerializedName

/**
 * Immutable class that holds the full user list data.
 */
data class ChatUserListInfo(
        /** userList. */
        @SerializedName("list")
        val userList: ArrayList<ChatUserListItem>,
        /** Action code. */
        @SerializedName("action")
        val action: Int
) {
    /**
     * Copies the list together with each of its items.
     */
    fun deepCopy(): ChatUserListInfo =
            ChatUserListInfo(
                    ArrayList(userList.map { it.copy() }),
                    action
            )
}
