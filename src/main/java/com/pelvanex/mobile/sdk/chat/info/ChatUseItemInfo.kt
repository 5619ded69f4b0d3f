package com.pelvanex.mobile.sdk.chat.info

import com.google.gson.annotations.SerializedName as c_2

/**
 * Immutable class that holds data for item usage. 
 */
data class ChatUseItemInfo(
        /** Channel number. */
        @c_2("ch_no")
        val chNo: Int,
        /** BJ ID. */
        @c_2("bj_id")
        val bjId: String = "",
        /** Item code used. */
        @c_2("code")
        val type: Int,
        /** Remaining usage time. */
        @c_2("time")
        val remainTime: Int,
        /** Size of the data. */
        @c_2("data_size")
        val dataSize: Int,
        /** Item data. */
        @c_2("data")
        val data: String = ""
)
