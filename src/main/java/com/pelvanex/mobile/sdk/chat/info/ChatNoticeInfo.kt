/*
 * Gson-mapped notice holding a user_id and msg pair, both empty by default.
 */
package com.pelvanex.mobile.sdk.chat.info

import com.google.gson.annotations.SerializedName

data class ChatNoticeInfo(@SerializedName("user_id") val userId: String = "", @SerializedName("msg") val msg: String = "")
