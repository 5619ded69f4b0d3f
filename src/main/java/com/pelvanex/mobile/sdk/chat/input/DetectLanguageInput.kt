package com.pelvanex.mobile.sdk.chat.input

class DetectLanguageInput {
    var msg = "" /* 메시지 */
    /**
     * The broadcaster side and the user side each keep their own translation server ID.
     */
    var userParam1 = 0 /* BJ 통번역 연결된 서버 ID */
    var userParam2 = 0 /* 사용자 통번역 연결된 서버 ID */
}
