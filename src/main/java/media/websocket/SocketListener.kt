/*
 * Defines the callbacks that MediaWebSocketServer calls, one for each server event. Text messages
 * arrive already parsed as MediaInfo.
 */
package media.websocket

import java.nio.ByteBuffer

// web socket server listener
interface SocketListener {

    fun onOpen()

    fun onStart()

    fun onClose()

    fun onError(message: String?)

    fun onMessageBytes(buffer: ByteBuffer?)

    fun onMediaInfo(mediaInfo: MediaInfo)
}
