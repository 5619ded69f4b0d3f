package com.pelvanex.mobile.sdk.chat.input

class SetUserFlagInput {
    /**
     * Never null; the array is stored by reference, so later writes to it show here.
     */
    var flag = byteArrayOf() /* 플래그 */
    var msg = "" /* 사용자 정보 */
}
