package com.pelvanex.mobile.sdk.player.live

import android.graphics.SurfaceTexture
import android.os.Handler
import android.os.Looper
import android.view.TextureView
import android.widget.FrameLayout
import com.google.android.afexoplayer.upstream.DefaultAllocator
import com.pelvanex.mobile.sdk.player.live.data.MediaData
import com.pelvanex.mobile.sdk.player.live.input.SimpleCommand
import com.pelvanex.mobile.sdk.player.live.renderer.LiveStreamSource
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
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

    private val messages = LinkedBlockingQueue<Pair<Int, Any?>>()
    private val callback = Handler(Looper.getMainLooper()) { messages.add(it.what to it.obj); true }
    private val player = SimplePlayerImpl("test")

    /** Gives the view a surface, starts and pushes frames; the first message of each kind until buffering ends. */
    private fun play(): Map<Int, Any?> {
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
        return seen
    }

    @Test
    fun pushedFramesBufferThenPlayWithTheSizeOfTheirFormat() {
        player.init(RuntimeEnvironment.getApplication())
        player.setCallback(callback)
        val seen = play()
        // buffering start, the video size, the first buffer and buffering end (1009: audio pts)
        assertEquals(setOf(1001, 7, 1004, 1002), seen.keys - 1009)
        val size = seen[7] as MediaData
        assertEquals(320 to 240, size.videoWidth to size.videoHeight)
        // buffered up to the last frames, 437 ms (a little past them once played)
        assertTrue(player.getBufferedPosition() in 437L..500L)

        // released, then set up again with the app's handler given first: the renderer's events reach it
        player.release()
        val released = SimplePlayerImpl::class.java.getDeclaredField("appToSdkHandler").apply { isAccessible = true }
        val end = System.currentTimeMillis() + 5000
        while (released.get(player) != null && System.currentTimeMillis() < end) Thread.sleep(10)
        player.setCallback(callback)
        player.init(RuntimeEnvironment.getApplication())
        assertEquals(setOf(1001, 7, 1004, 1002), play().keys - 1009)
        player.release()
    }

    @Test
    fun aStreamStartedFromItsUrlStops() {
        player.init(RuntimeEnvironment.getApplication())
        val view = player.getPlayerView(true)
        FrameLayout(RuntimeEnvironment.getApplication()).addView(view)
        player.processCommand(SimpleCommand.Start(url = "http://127.0.0.1:1/live.m3u8"))
        player.processCommand(SimpleCommand.Stop)
        shadowOf(Looper.getMainLooper()).idle()
        assertNull(view.parent)
        player.release()
    }

    @Test
    fun sampleSourceTakesFramesAgainOnceItsTracksWereAllDisabled() {
        val source = LiveStreamSource(DefaultAllocator(64 * 1024))
        val info = MediaData().apply { setVideoWidth(320); setVideoHeight(240); setAudioSampleRate(44100); setAudioChannels(2); setVideoCodecType(20) }
        val key = Frames.keyFrame320x240
        source.onStreamer_MediaInfo(info)
        assertTrue(source.prepare(0))
        source.enable(0, 0)
        source.enable(1, 0)
        source.onStreamer_Frame(1, true, 1_000_000, key, key.size)
        // the last disabled track drops the queues: an enabled track has nothing buffered
        source.disable(0)
        source.disable(1)
        source.enable(1, 0)
        assertFalse(source.continueBuffering(1, 0))

        // a frame finds no queue, the next media info rebuilds them and a key frame starts the timeline at 1 us
        assertFalse(source.onStreamer_Frame(1, true, 5_000_000, key, key.size))
        source.onStreamer_MediaInfo(info)
        source.onStreamer_Frame(1, true, 5_000_000, key, key.size)
        assertEquals(1L, source.getBufferedPositionUs())
    }
}
