package com.pelvanex.mobile.sdk.chat.input

class SetSubBJUserInput {
    var userId = "" /* 사용자 아이디 */
    /**
     * Defaults to false when the caller does not set it.
     */
    var isCommission = false /* 수수료 유무 */
}
