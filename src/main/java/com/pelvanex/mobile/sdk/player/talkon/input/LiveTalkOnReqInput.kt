package com.pelvanex.mobile.sdk.player.talkon.input

/**
 * 라이브 SDK LiveTalkOn Request Input 설정값
 */
class LiveTalkOnReqInput {
    /** 시청자 아이디 */
    var userId: String = ""

    /** 시청자 별명 */
    var userNick: String = ""

    /** 방송번호 */
    var broadNo: Int = 0

    /** BJ 아이디. */
    var bjId: String = ""

    /** 성인 여부 */
    var isAdult: Boolean = false

    /** 시청자 등급 */
    var userGrade: Int = 0
}
