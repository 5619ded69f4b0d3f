package com.pelvanex.mobile.sdk.player.talkon.input

/**
 * 라이브 SDK LiveTalkOn Mic Input 설정값
 */
class LiveTalkOnMicInput {
    /** 시청자 아이디 */
    var userId: String = ""

    /** 마이크 사용 여부 */
    var isOnAudio: Boolean = false
}
