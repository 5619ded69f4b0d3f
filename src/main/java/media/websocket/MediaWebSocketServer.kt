/*
 * Runs a WebSocket server that passes each connection event to a single SocketListener. Open,
 * start, close and error events are logged and forwarded. Text messages are parsed by Gson into
 * MediaInfo, and binary messages are forwarded as raw buffers.
 */
package media.websocket

import android.util.Log
import app.util.log
import com.google.gson.Gson
import org.java_websocket.WebSocket
import org.java_websocket.handshake.ClientHandshake
import org.java_websocket.server.WebSocketServer
import java.net.InetSocketAddress
import java.nio.ByteBuffer

class MediaWebSocketServer(address: InetSocketAddress?, private val listener: SocketListener): WebSocketServer(address) {

    private val tag = "WebSocketServerModule"


    override fun onClose(conn: WebSocket?, code: Int, reason: String?, remote: Boolean) {
        log(Log.DEBUG, tag, "Socket Close")

        // The listener is not told which connection closed or why, because conn, code and reason
        // are dropped.
        listener.onClose()
    }

    override fun onError(conn: WebSocket?, ex: Exception?) {
        ex?.printStackTrace()
        log(Log.DEBUG, tag, "Socket error:" + ex?.message)

        // Only the exception's message reaches the listener, and it is null when ex is null.
        listener.onError(ex?.message)
    }

    override fun onMessage(conn: WebSocket?, message: String?) {
        // A new Gson instance is created for every text message.
        listener.onMediaInfo(Gson().fromJson(message, MediaInfo::class.java))
    }

    override fun onMessage(conn: WebSocket?, buffer: ByteBuffer?) {
        super.onMessage(conn, buffer)
        listener.onMessageBytes(buffer)
    }

    override fun onOpen(conn: WebSocket?, handshake: ClientHandshake?) {
        log(Log.DEBUG, tag, "Socket Open")

        listener.onOpen()
    }

    override fun onStart() {
        log(Log.DEBUG, tag, "Socket Start")

        listener.onStart()
    }
}
