package com.pelvanex.mobile.sdk.player.live.input

/**
 * 라이브 SDK 화질 설정 값
 * @param quality 화질 이름, 기본값 hd4k
 * @param isAdaptiveMode 적응형 화질 사용 여부
 */
data class QualityInput(
    var quality: String = "hd4k",
    var isAdaptiveMode: Boolean = false
)
