/*
 * Declares a chat client that takes a Handler callback, a switch for receiving packets in the
 * background, and commands, and that can be released.
 */
package com.pelvanex.mobile.sdk.chat

import android.os.Handler
import com.pelvanex.mobile.sdk.chat.input.ChatCommand

interface ChatClient {

    fun setCallback(parseCallback: Handler)
    fun setReceivePacket(isBackground: Boolean)
    fun processCommand(command: ChatCommand)

    fun release()
}
