package com.pelvanex.mobile.sdk.chat.input

/**
 * Mutable holder with defaults, so an unassigned field is sent with its default rather than
 * failing.
 */
class BlackListInput {
    var broadNo = 0 /* 방송번호 */
    var reqUserId = "" /* 요청자 아이디 (네이버, 페이스북) */
    var userId = "" /* 사용자 아이디 (네이버, 페이스북) */
}
