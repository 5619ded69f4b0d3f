package com.pelvanex.mobile.sdk.studio

import android.media.AudioRecord
import android.media.MediaFormat
import kotlin.math.PI
import kotlin.math.sin
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject
import org.robolectric.shadows.ShadowMediaCodec

/**
 * The microphone, as the host plays it: a 440 Hz tone in 16-bit PCM on every channel, read in real
 * time. Robolectric's minimum buffer is 1/4 s of 16-bit samples whatever the channel count, which
 * for stereo is no whole number of frames, so AudioRecord refuses it; a device's minimum is always
 * whole frames, here 1/8 s of them.
 */
@Implements(AudioRecord::class)
class Microphone {
    @RealObject
    private lateinit var record: AudioRecord
    private var startedAt = 0L
    private var frames = 0L

    @Implementation
    protected fun native_start(syncEvent: Int, sessionId: Int): Int {
        startedAt = System.nanoTime()
        frames = 0
        return AudioRecord.SUCCESS
    }

    @Implementation
    protected fun native_read_in_byte_array(data: ByteArray, offset: Int, size: Int, isBlocking: Boolean): Int {
        val channels = record.channelCount
        val count = size / (2 * channels)
        for (i in 0 until count) {
            val sample = (sin(2 * PI * 440 * (frames + i) / record.sampleRate) * 8000).toInt()
            for (c in 0 until channels) {
                val at = offset + (i * channels + c) * 2
                data[at] = sample.toByte()
                data[at + 1] = (sample shr 8).toByte()
            }
        }
        frames += count
        // a microphone gives its samples as they are spoken
        val due = startedAt + frames * 1_000_000_000L / record.sampleRate
        Thread.sleep(maxOf(0L, (due - System.nanoTime()) / 1_000_000))
        return count * 2 * channels
    }

    companion object {
        @JvmStatic
        @Implementation
        protected fun native_get_min_buff_size(sampleRate: Int, channelCount: Int, audioFormat: Int): Int =
            sampleRate / 8 * channelCount * 2
    }
}

/** The device's AAC encoder: Robolectric's codec stand-in, which copies its input, with room for the microphone's chunks. */
fun addAacEncoder() = ShadowMediaCodec.addEncoder(MediaFormat.MIMETYPE_AUDIO_AAC, ShadowMediaCodec.CodecConfig(1 shl 16, 1 shl 16) { input, output -> output.put(input) })
