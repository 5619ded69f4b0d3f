/*
 * Holds a user's nick and flag bytes, both empty by default.
 */
package com.pelvanex.mobile.sdk.chat

class UserInfo {

    var nick: String = ""

    var flag: ByteArray = ByteArray(0)
}
