package com.pelvanex.mobile.sdk.chat.input

class SetChatSlowModeInput {
    var chNo = 0 /* 방송번호 */
    /**
     * Both fields default to 0 when the caller leaves them unset.
     */
    var manualTime = 0 /* 느린 시간 */
}
