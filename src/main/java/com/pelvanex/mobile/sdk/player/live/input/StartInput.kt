package com.pelvanex.mobile.sdk.player.live.input

/**
 * 라이브 SDK 시작 설정 값
 *
 * @param quality 화질 이름, Default "none"
 * @param volume 소리 크기값, Default 1f
 * @param isMute 음소거 여부
 */
data class StartInput(
    val quality: String = "none",
    val volume: Float = 1F,
    val isMute: Boolean = false
)
