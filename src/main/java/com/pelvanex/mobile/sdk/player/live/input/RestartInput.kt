package com.pelvanex.mobile.sdk.player.live.input

/**
 * 라이브 SDK 재시작 설정 값
 */
class RestartInput {
    /** 방송번호 */
    var broadNo: Int = 0

    /** 음소거 여부 */
    var isMute: Boolean = false

    /** 소리 크기값, Default 1f */
    var startVolume: Float = 1F

    /** 부드러운 재시작 사용 여부 */
    var isSmoothRestart: Boolean = false
}
