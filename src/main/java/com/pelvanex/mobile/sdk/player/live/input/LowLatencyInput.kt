package com.pelvanex.mobile.sdk.player.live.input

/**
 * 라이브 SDK 초저지연 기능 설정 값
 * @param enable 초저지연 사용 여부
 */
data class LowLatencyInput(
    val enable: Boolean
)
