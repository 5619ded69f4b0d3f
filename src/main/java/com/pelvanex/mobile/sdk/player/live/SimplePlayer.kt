/*
 * Contract for a player that is initialised with a Context, driven by SimpleCommand objects,
 * reports events to a caller-supplied Handler, and supplies its render View and buffered
 * positions.
 */
package com.pelvanex.mobile.sdk.player.live

import android.content.Context
import android.os.Handler
import android.view.View

import com.pelvanex.mobile.sdk.player.live.input.SimpleCommand

interface SimplePlayer {

    fun flush()
    fun getBufferedPosition() : Long
    fun getPlayerView(isTextureView : Boolean) : View
    fun getRemainBuffered() : Long
    fun init(context: Context)
    fun processCommand(command : SimpleCommand)
    fun release()
    fun setCallback(callback : Handler)
    fun setIsDebugMode(isDebugMode: Boolean)
}
