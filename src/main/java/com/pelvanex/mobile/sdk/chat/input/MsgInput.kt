/*
 * Holds a mutable integer type, which defaults to zero, paired with text that defaults to empty.
 */
package com.pelvanex.mobile.sdk.chat.input

class MsgInput {
    var type = 0 /* 타입 */
    var msg = "" /* 텍스트 */
}
