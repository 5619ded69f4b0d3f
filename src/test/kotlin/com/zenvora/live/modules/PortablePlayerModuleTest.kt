package com.zenvora.live.modules

import com.zenvora.live.ReactHost
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad

/** The portable player as JS drives it: the view, its WebSocket server, frames in, events out through the JSI adapter. */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyLoad.ON)
class PortablePlayerModuleTest {
    @Test
    fun pushedFramesReachJsAsLoadAndBufferingEvents() {
        val host = ReactHost {}.start()
        host.run(
            """
            PortablePlayerModule.install []
            view NativePlayerView {"bufferTimeMs": 100, "startBufferTimeMs": 100}
            player startWSServer []
            ws connect
            ws frame A 10000 FFF1508001FFFC2121212121212121
            ws frame I 10000 000000016742001EDA0507E400000001658884
            """
        )
        repeat(50) { if (host.events.none { it.first == "bufferingStart" }) host.run("wait 100") }
        assertEquals(
            listOf("connectionReady", "didAcceptConnection", "videoLoadStart", "resolution", "bufferingStart"),
            host.events.map { it.first }.filter { it != "nativeEvent" && it != "pipEvent" }
        )
        assertEquals("""{"width":320,"height":240}""", host.events.first { it.first == "resolution" }.second)
    }
}
