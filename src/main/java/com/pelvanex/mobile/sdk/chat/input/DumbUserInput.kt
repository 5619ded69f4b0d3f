package com.pelvanex.mobile.sdk.chat.input

/**
 * Mutable holder pairing the target user id with an accompanying message.
 */
class DumbUserInput {
    var userId = "" /* 사용자 아이디 */
    var msg = "" /* 메시지 */
}
