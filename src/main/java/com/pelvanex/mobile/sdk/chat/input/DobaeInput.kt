package com.pelvanex.mobile.sdk.chat.input

class DobaeInput {
    /**
     * Defaults to 1, unlike the other type fields here, which start at 0.
     */
    var type = 1 /* 도배 타입 */
    var msg = "" /* 메시지 */
}
