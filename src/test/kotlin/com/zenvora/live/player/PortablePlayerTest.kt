/*
 * PortablePlayer is tested directly, with a listener that turns each callback into a short string
 * on a blocking queue. `next()` alternates between running the main looper and polling that queue
 * for up to 5 s, and returns "nothing" on a timeout. `connect()` starts the player's WebSocket
 * server, reads the port from the first event and connects a WebSocket client to it. Frames are
 * then sent as built by `playerFrame`. `@After` closes the client and releases the player, so
 * every test must call `connect()` first; until then the lateinit `client` is not set.
 */
package com.zenvora.live.player

import android.os.Looper
import com.pelvanex.mobile.sdk.player.live.Frames
import com.zenvora.live.playerFrame
import listener.PlayerListener
import org.java_websocket.client.WebSocketClient
import org.java_websocket.handshake.ServerHandshake
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import com.facebook.soloader.SoLoader
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.net.URI
import java.time.Duration
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyLoad.ON)
class PortablePlayerTest {
    init {
        SoLoader.setInTestMode() // React Native's native libraries can't load here
    }

    /**
     * A blocking queue lets `next()` wait for a callback with a timeout.
     */
    private val events = LinkedBlockingQueue<String>()
    private val listener = object : PlayerListener {
        override fun sendVideoBuffer(buffering: Boolean) = events.add("buffer $buffering")
        // Network warnings and quality requests record nothing, so they never show up in `next()`.
        override fun sendNetworkUnstable(aheadSec: Int, bps: Int) = true
        override fun sendVideoLoadStartEvent() = events.add("load start")
        override fun sendVideoLoad(width: Int, height: Int) = events.add("load ${width}x$height")
        // The port comes last, which lets `connect()` split it off with `substringAfterLast(' ')`.
        override fun sendWebSocketStateChanged(result: WebSocketResult) = events.add("ws ${result.type} ${result.port}")
        override fun sendVideoPlaybackStateChanged(playbackState: Boolean) = events.add("playing $playbackState")
        override fun onRequestQualityDown() = true
        override fun onRequestQualityUp() = true
        override fun onReleaseCalled() {}
    }
    private val player = PortablePlayer(RuntimeEnvironment.getApplication(), listener)
    private lateinit var client: WebSocketClient

    private fun next(): String {
        val end = System.currentTimeMillis() + 5000
        while (System.currentTimeMillis() < end) {
            // Work posted to the main looper, such as listener calls, runs only when the looper is
            // idled.
            shadowOf(Looper.getMainLooper()).idle()
            events.poll(10, TimeUnit.MILLISECONDS)?.let { return it }
        }
        return "nothing"
    }

    /** Starts the server and connects to it: the events of both. */
    private fun connect(): List<String> {
        player.startWSServer()
        val started = next()
        // For a first event such as "ws 1 41234", the client connects to port 41234.
        client = object : WebSocketClient(URI("ws://127.0.0.1:" + started.substringAfterLast(' '))) {
            override fun onOpen(handshakedata: ServerHandshake?) {}
            override fun onMessage(message: String?) {}
            override fun onClose(code: Int, reason: String?, remote: Boolean) {}
            override fun onError(ex: Exception?) {}
        }
        // The call blocks until the handshake completes or 5 s pass.
        client.connectBlocking(5, TimeUnit.SECONDS)
        // The ports are stripped, so the result does not depend on the port: "ws 2 41234" becomes
        // "ws 2".
        return listOf(started.substringBeforeLast(' '), next().substringBeforeLast(' '))
    }

    @After
    fun release() {
        client.closeBlocking()
        player.release()
    }

    @Test
    fun framesFromTheWebSocketLoadTheVideoAndStartBuffering() {
        // Short buffer thresholds let buffering start after only a few frames.
        player.bufferTimeMs(100)
        player.startBufferTimeMs(100)
        assertEquals(listOf("ws 1", "ws 2"), connect())
        // This media info arrives before any frame and carries the bandwidth estimate read back at
        // the end.
        client.send("""{"packetType":"frag","trackType":"MAIN","bwEstimate":2048}""")
        client.send(playerFrame('A', 10_000, Frames.adts))
        // The first audio frame is what produces the load-start event.
        assertEquals("load start", next())
        client.send(playerFrame('I', 10_000, Frames.keyFrame320x240))
        assertEquals("load 320x240", next())
        assertEquals("buffer true", next())
        // the media info's bwEstimate, in kbps, once the half-second check has run a second after it
        val end = System.currentTimeMillis() + 5000
        // Each pass moves looper time 100 ms and sleeps 50 ms of real time. The loop stops once
        // the estimate leaves 0, or after 5 s.
        while (player.getCurrentBitrate() == "{\"estimate\":0}" && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(50)
        }
        // A bwEstimate of 2048 comes back as 2.
        assertEquals("{\"estimate\":2}", player.getCurrentBitrate())
    }

    @Test
    fun framesWithABadHeaderSizeOrAnOlderKeyFramePtsAreDropped() {
        connect()
        // The first event seen is 320x240. So neither this 640x480 frame, with header size 4096,
        // nor the one at pts 10000 below, older than frames already sent, loads the video.
        client.send(playerFrame('I', 30_000, Frames.keyFrame640x480, headerSize = 4096))
        client.send(playerFrame('I', 20_000, Frames.keyFrame320x240.copyOfRange(12, 19)))
        client.send(playerFrame('I', 10_000, Frames.keyFrame640x480))
        client.send(playerFrame('I', 20_000, Frames.keyFrame320x240))
        assertEquals("load 320x240", next())
        // after a stop, a new stream's timestamps start over (an audio frame's event first shows the key frame handled)
        client.send(playerFrame('A', 20_000, Frames.adts))
        assertEquals("load start", next())
        // After `stop`, a key frame at pts 10000 is accepted although it is older than frames sent
        // before.
        player.stop()
        client.send(playerFrame('I', 10_000, Frames.keyFrame640x480))
        // Events other than loads are skipped. The "nothing" returned on a timeout ends the
        // otherwise endless sequence, so a missing load fails the assertion instead of hanging.
        assertEquals("load 640x480", generateSequence { next() }.first { it.startsWith("load") || it == "nothing" })
    }
}
