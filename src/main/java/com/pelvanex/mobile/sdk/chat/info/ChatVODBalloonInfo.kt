package com.pelvanex.mobile.sdk.chat.info

import com.google.gson.annotations.SerializedName as c_2

/**
 * Immutable class that holds balloon data for VOD chat.
 */
data class ChatVODBalloonInfo(
        /** BJ ID. */
        @c_2("bj_id")
        val bjId: String = "",
        /** User ID. */
        @c_2("user_id")
        val userId: String = "",
        /** User nickname. */
        @c_2("user_nick")
        val userNick: String = "",
        /** Count. */
        @c_2("count")
        val count: Int,
        /** Image file name. */
        @c_2("file_name")
        val fileName: String = "",
        /** Whether it is a default image or not. */
        @c_2("type")
        val isDefaultImg: Boolean,
        /** after API msg.*/
        @c_2("after_api")
        val afterAPI: String = "",
        /** Channel number. */
        @c_2("ch_no")
        val chNo: Int
)
