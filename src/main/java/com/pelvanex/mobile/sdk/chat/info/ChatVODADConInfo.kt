package com.pelvanex.mobile.sdk.chat.info

import com.google.gson.annotations.SerializedName as c_2

/**
 * Immutable class that holds ad-con data for VOD chat.
 */
data class ChatVODADConInfo(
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
        /** AD image url. */
        @c_2("img_url")
        val imgUrl: String = "",
        /** Message. */
        @c_2("msg")
        val msg: String = "",
        /** Channel number. */
        @c_2("ch_no")
        val chNo: Int
)
