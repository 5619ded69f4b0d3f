/*
 * Sets the contract for a Cast player: init, lifecycle hooks, commands, and a Handler for events.
 */
package com.pelvanex.mobile.sdk.player.chromecast

import android.content.Context
import android.os.Handler
import com.pelvanex.mobile.sdk.player.chromecast.input.ChromeCastCommand

internal interface ICastPlayer {
    fun init(context: Context, namespace: String)
    fun getDeviceName(): String
    fun isConnected(): Boolean
    fun onPause()
    fun onResume()
    fun processCommand(command: ChromeCastCommand)
    fun setCallback(handler: Handler)
    fun setCastButton(button: CastRouterButton)
}
