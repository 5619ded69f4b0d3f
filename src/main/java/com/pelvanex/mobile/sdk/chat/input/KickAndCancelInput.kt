package com.pelvanex.mobile.sdk.chat.input

class KickAndCancelInput {
    var broadNo = 0 /* 방송번호 */
    /**
     * No range check here, so values outside 0, 1 and 2 pass through unchanged.
     */
    var type = 0 /* 0 = 퇴장, 1 = 차단해제, 2 = 강퇴 */
    var bjId = "" /* 방장 아이디 */
    var userId = "" /* 사용자 아이디 */
    var userNick = "" /* 사용자 닉네임 */
    var msg = "" /* 메시지 */
}
