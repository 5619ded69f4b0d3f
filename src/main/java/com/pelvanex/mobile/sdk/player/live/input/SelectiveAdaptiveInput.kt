package com.pelvanex.mobile.sdk.player.live.input

/**
 * 라이브 적응형 비트레이트에서 사용할 화질 설정 값
 * @param qualityNames 사용할 화질 이름 목록
 * @param startQualityName 시작 화질 이름
 */
data class SelectiveAdaptiveInput(
    val qualityNames: List<String>,
    val startQualityName: String
)
