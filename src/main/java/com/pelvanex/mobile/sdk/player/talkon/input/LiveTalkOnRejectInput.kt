package com.pelvanex.mobile.sdk.player.talkon.input

/**
 * 라이브 SDK LiveTalkOn Reject Input 설정값
 */
class LiveTalkOnRejectInput {
    /** 시청자 아이디 */
    var userId: String = ""

    /** 시청자 별명 */
    var userNick: String = ""

    /** 방송 번호 */
    var broadNo: Int = 0

    /** BJ 아이디 */
    var bjId: String = ""

    /** 초대 여부 */
    var isInvite: Boolean = false

    /** 거절 사유 */
    var reason: Int = 0
}
