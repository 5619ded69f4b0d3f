package com.pelvanex.mobile.sdk.player.live.input

/**
 * 라이브 SDK 일반플레이어로 시작하는 설정 값
 */
class StartHLSInput {
    /** 방송번호 */
    var broadNo: Int = 0

    /** hls 주소 */
    var url: String = ""

    /** 음소거 여부 */
    var isMute: Boolean = false

    /** 소리 크기값, Default 0f */
    var volume: Float = 0F
}
