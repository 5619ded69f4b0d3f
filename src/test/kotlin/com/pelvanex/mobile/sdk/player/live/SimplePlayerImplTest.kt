package com.pelvanex.mobile.sdk.player.live

import android.graphics.SurfaceTexture
import android.os.Handler
import android.os.Looper
import android.view.TextureView
import com.pelvanex.mobile.sdk.player.live.data.MediaData
import com.pelvanex.mobile.sdk.player.live.input.SimpleCommand
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import com.facebook.soloader.SoLoader
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyLoad.ON)
class SimplePlayerImplTest {
    init {
        SoLoader.setInTestMode() // React Native's native libraries can't load here
    }


    @Test
    fun pushedFramesBufferThenPlayWithTheSizeOfTheirFormat() {
        val messages = LinkedBlockingQueue<Pair<Int, Any?>>()
        val player = SimplePlayerImpl("test")
        player.init(RuntimeEnvironment.getApplication())
        player.setCallback(Handler(Looper.getMainLooper()) { messages.add(it.what to it.obj); true })
        val view = player.getPlayerView(true) as TextureView
        view.surfaceTextureListener!!.onSurfaceTextureAvailable(SurfaceTexture(0), 320, 240)

        player.processCommand(SimpleCommand.Start(320, 240, 44100, 2, startBufferMillis = 200, bufferMillis = 200))
        // 20 audio and video frames 23 ms apart (pts in 100 ns units), 437 ms in all
        for (i in 0 until 20) {
            val pts = i * 230_000L
            player.processCommand(SimpleCommand.InsertFrame(pts, "A", Frames.adts.size, Frames.adts, i.toLong()))
            val video = Frames.keyFrame320x240
            player.processCommand(SimpleCommand.InsertFrame(pts, if (i == 0) "I" else "P", video.size, video, i.toLong()))
        }

        val seen = LinkedHashMap<Int, Any?>()
        val end = System.currentTimeMillis() + 5000
        while (1002 !in seen && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            messages.poll(10, TimeUnit.MILLISECONDS)?.let { (what, obj) -> seen.putIfAbsent(what, obj) }
        }
        // buffering start, the video size, the first buffer and buffering end (1009: audio pts)
        assertEquals(setOf(1001, 7, 1004, 1002), seen.keys - 1009)
        val size = seen[7] as MediaData
        assertEquals(320 to 240, size.videoWidth to size.videoHeight)
        // buffered up to the last frames, 437 ms (a little past them once played)
        assertTrue(player.getBufferedPosition() in 437L..500L)
        player.release()
    }
}
