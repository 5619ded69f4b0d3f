/*
 * Gson-mapped poll event in which the JSON type key fills action.
 */
package com.pelvanex.mobile.sdk.chat.info

import com.google.gson.annotations.SerializedName

data class ChatPollInfo(
	@SerializedName("type") val action: Int,
	@SerializedName("bj_id") val bjId: String = "",
	@SerializedName("poll_no") val pollNo: Int,
	@SerializedName("poll_show") val isHide: Boolean
)
