package com.pelvanex.mobile.sdk.player.live.data

import com.google.gson.annotations.SerializedName

/**
 * 로컬 에러 코드와 서버 에러 코드를 저장하는 클래스
 */
data class ErrorData(
    @SerializedName("server_type")
    val serverType: String,
    @SerializedName("server_error")
    var serverError: Int,
    @SerializedName("local_error")
    var localError: Int
)
