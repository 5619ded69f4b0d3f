package com.pelvanex.mobile.sdk.chat.input

/**
 * Mutable holder; the target id and the text are set separately before sending.
 */
class DirectMsgInput {
    var userId = "" /* 대상 아이디 */
    var msg = "" /* 텍스트 */
}
