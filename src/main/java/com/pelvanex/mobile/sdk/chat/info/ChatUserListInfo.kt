package com.pelvanex.mobile.sdk.chat.info

import com.google.gson.annotations.SerializedName as c_2

/**
 * Immutable class that holds the full user list data.
 */
data class ChatUserListInfo(
        /** userList. */
        @c_2("list")
        val userList: ArrayList<ChatUserListItem>,
        /** Action code. */
        @c_2("action")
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
