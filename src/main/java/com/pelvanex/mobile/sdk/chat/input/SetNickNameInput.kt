package com.pelvanex.mobile.sdk.chat.input

class SetNickNameInput {
    var userNick = "" /* 사용자 닉네임 */
    /**
     * Stays 0 unless the caller assigns a value.
     */
    var type = 0 /* 유저 닉네임 처리 타입 : 1인 경우 gift_items.nicknames */
}
