/*
 * Pairs a message namespace with its message text as one value.
 */
package com.pelvanex.mobile.sdk.player.chromecast.info

data class RecvMsgInfo(val namespace : String, val msg : String)
