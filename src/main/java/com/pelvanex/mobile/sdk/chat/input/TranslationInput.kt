package com.pelvanex.mobile.sdk.chat.input

class TranslationInput {
    var msg = "" /* 텍스트 */
    /**
     * Language and mode both start at 0 when left unset.
     */
    var language = 0
    var userParam = 0 /* 통번역 연결 서버 ID */
    var mode = 0
}
