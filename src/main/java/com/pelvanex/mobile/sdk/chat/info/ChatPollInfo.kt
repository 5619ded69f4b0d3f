package com.pelvanex.mobile.sdk.chat.info

import com.google.gson.annotations.SerializedName as JsonName

/**
 * action is read from the "type" key and isHide from "poll_show".
 */
data class ChatPollInfo(
	@JsonName("type") val action: Int,
	@JsonName("bj_id") val bjId: String = "",
	@JsonName("poll_no") val pollNo: Int,
	@JsonName("poll_show") val isHide: Boolean
)
