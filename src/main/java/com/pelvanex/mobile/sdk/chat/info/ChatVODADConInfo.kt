package com.pelvanex.mobile.sdk.chat.info

import com.google.gson.annotations.SerializedName

/**
 * Immutable class that holds ad-con data for VOD chat.
 */
data class ChatVODADConInfo(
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
        /** AD image url. */
        @SerializedName("img_url")
        val imgUrl: String = "",
        /** Message. */
        @SerializedName("msg")
        val msg: String = "",
        /** Channel number. */
        @SerializedName("ch_no")
        val chNo: Int
)
