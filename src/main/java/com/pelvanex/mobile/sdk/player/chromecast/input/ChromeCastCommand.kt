/*
 * Defines a closed set of cast commands, so a when over them can be exhaustive. Stop, Play and
 * Pause are singletons with no arguments, while Volume, Start and SendMessage carry their values
 * as data.
 */
package com.pelvanex.mobile.sdk.player.chromecast.input

import org.json.JSONObject

sealed class ChromeCastCommand {
    object Stop : ChromeCastCommand()
    object Play : ChromeCastCommand()
    object Pause : ChromeCastCommand()
    data class Volume(val value:Double) : ChromeCastCommand()
    data class Start(
        val url: String,
        val isLive : Boolean,
        val title: String,
        val subTitle: String,
        val studio: String,
        val imgUrl: String,
        val bigImgUrl: String,
        val customData: JSONObject
    ) : ChromeCastCommand()
    data class SendMessage(val json: String) : ChromeCastCommand()
}
