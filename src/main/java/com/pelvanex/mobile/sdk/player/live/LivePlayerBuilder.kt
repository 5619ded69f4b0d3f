/*
 * Declares a fluent builder: each setter records a player setting and returns the builder for
 * chaining, and three build methods each produce a LivePlayer.
 */
package com.pelvanex.mobile.sdk.player.live

interface LivePlayerBuilder {
    fun buildMainPlayer(): LivePlayer
    fun buildMultiViewPlayer(): LivePlayer
    fun buildNewPlayer(): LivePlayer
    fun setUserAgent(userAgent: String): LivePlayerBuilder
    fun setSDKConfig(jsonStr: String): LivePlayerBuilder
    fun setSDKLaboratory(jsonStr: String): LivePlayerBuilder
    fun setDeviceType(deviceType: Int): LivePlayerBuilder
    fun setAndroidBroadInfo(emule: Boolean, wifi: Boolean, model: String, carrier: String, market: String, appVer: Int, sdkVer: Int): LivePlayerBuilder
}
