package com.pelvanex.mobile.sdk.chat.info

import com.google.gson.annotations.SerializedName

/**
 * Immutable class that holds data for item usage. 
 */
data class ChatUseItemInfo(
        /** Channel number. */
        @SerializedName("ch_no")
        val chNo: Int,
        /** BJ ID. */
        @SerializedName("bj_id")
        val bjId: String = "",
        /** Item code used. */
        @SerializedName("code")
        val type: Int,
        /** Remaining usage time. */
        @SerializedName("time")
        val remainTime: Int,
        /** Size of the data. */
        @SerializedName("data_size")
        val dataSize: Int,
        /** Item data. */
        @SerializedName("data")
        val data: String = ""
)
