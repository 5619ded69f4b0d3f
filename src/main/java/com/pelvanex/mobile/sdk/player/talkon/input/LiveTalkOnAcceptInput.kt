package com.pelvanex.mobile.sdk.player.talkon.input

/**
 * 라이브 SDK LiveTalkOn Accept Input 설정값
 */
class LiveTalkOnAcceptInput {
    /** 시청자 아이디 */
    var userId: String = ""

    /** 시청자 별명 */
    var userNick: String = ""

    /** 방송 번호 */
    var broadNo: Int = 0

    /** BJ 아이디 */
    var bjId: String = ""

    /** 방 번호 */
    var roomNo: Long = 0

    /** 오디오 사용 여부 */
    var isOnAudio: Boolean = false

    /** 비디오 사용 여부 */
    var isOnVideo: Boolean = false

    /** 전면 카메라로 시작 여부 */
    var isFrontCamera: Boolean = true

    /** 초대 여부 */
    var isInvite: Boolean = false

    /** 사유 */
    var reason: Int = 0

    /** 서버 URL */
    var serverUrl: String = ""
}
