package com.pelvanex.mobile.sdk.chat.info

import com.google.gson.annotations.SerializedName

/**
 * Immutable class that holds balloon data for VOD chat.
 */
data class ChatVODBalloonInfo(
        /** BJ ID. */
        @SerializedName("bj_id")
        val bjId: String = "",
        /** User ID. */
        @SerializedName("user_id")
        val userId: String = "",
        /** User nickname. */
        @SerializedName("user_nick")
        val userNick: String = "",
        /** Count. */
        @SerializedName("count")
        val count: Int,
        /** Image file name. */
        @SerializedName("file_name")
        val fileName: String = "",
        /** Whether it is a default image or not. */
        @SerializedName("type")
        val isDefaultImg: Boolean,
        /** after API msg.*/
        @SerializedName("after_api")
        val afterAPI: String = "",
        /** Channel number. */
        @SerializedName("ch_no")
        val chNo: Int
)
