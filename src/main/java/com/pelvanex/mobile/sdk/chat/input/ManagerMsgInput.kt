/*
 * Holds one mutable text field, which starts as an empty string.
 */
package com.pelvanex.mobile.sdk.chat.input

class ManagerMsgInput {
    var msg = "" /* 텍스트 */
}
