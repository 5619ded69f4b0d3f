package com.pelvanex.mobile.sdk.player.talkon.input

/**
 * 라이브 SDK LiveTalkOn Camera Input 설정값
 */
class LiveTalkOnCameraInput {
    /** 시청자 아이디 */
    var userId: String = ""

    /** 카메라 사용 여부 */
    var isOnVideo: Boolean = false
}
