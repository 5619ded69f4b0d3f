/*
 * A ReactHost installs the portable player module, creates its view with 100 ms buffer thresholds
 * and sets a 320x240 surface. It then starts the player's WebSocket server, connects to it and
 * pushes ADTS audio and H.264 video frames as `ws frame <type> <pts> <hex>` lines. The events that
 * reach JS are checked in the order they first appear.
 */
package com.zenvora.live.modules

import com.zenvora.live.ReactHost
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad

/** The portable player as JS drives it: the view, its WebSocket server, frames in, playback and events out through the JSI adapter. */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyLoad.ON)
class PortablePlayerModuleTest {
    @Test
    fun pushedFramesReachJsAsLoadBufferingAndPlaybackEvents() {
        val host = ReactHost {}.start()
        // The eight audio and P-frame pairs follow the key frame at pts 10000 + n * 230000. For n
        // = 1 that gives 240000, and for n = 8 it gives 1850000.
        host.run(
            """
            PortablePlayerModule.install []
            view NativePlayerView {"bufferTimeMs": 100, "startBufferTimeMs": 100}
            surface 320 240
            player startWSServer []
            ws connect
            ws frame A 10000 FFF1508001FFFC2121212121212121
            ws frame I 10000 000000016742001EDA0507E400000001658884
            """ + (1..8).joinToString("\n") { "ws frame A ${10000 + it * 230000} FFF1508001FFFC2121212121212121\nws frame P ${10000 + it * 230000} 00000001419A00" }
        )
        // Up to 50 waits of 100 ms (5 s) run, until a playbackState event has arrived.
        repeat(50) { if (host.events.none { it.first == "playbackState" }) host.run("wait 100") }
        val expected = listOf("connectionReady", "didAcceptConnection", "videoLoadStart", "resolution", "bufferingStart", "playbackState")
        // `filter` drops other events and `distinct` keeps the first occurrence of each, so this
        // checks the order in which each event first appears.
        assertEquals(expected, host.events.map { it.first }.filter { it in expected }.distinct())
        assertEquals("""{"width":320,"height":240}""", host.events.first { it.first == "resolution" }.second)
    }
}
