/*
 * Feeds one packet to a new StreamStats and reads the codec text it records. An ADTS header in an
 * audio packet yields the AAC details, and an SPS in an I-frame yields the H.264 profile and
 * level.
 */
package app.streamstats

import com.pelvanex.mobile.sdk.player.live.data.DebugKeyData
import com.pelvanex.mobile.sdk.player.live.data.PacketData.MEDIA_FREAM_TYPE
import org.junit.Assert.assertEquals
import org.junit.Test

class StreamStatsTest {
    private fun codecOf(packet: ByteArray, type: MEDIA_FREAM_TYPE, key: String): Any? {
        val stats = StreamStats().apply { setEnabled(true) }
        stats.onPacket(packet, packet.size, 0L, type)
        // The recorded map is read straight from the debugInfo field by reflection.
        val info = StreamStats::class.java.getDeclaredField("debugInfo").apply { isAccessible = true }
        return (info.get(stats) as Map<*, *>)[key]
    }

    /**
     * Taking ints lets bytes above 0x7F be written plainly; toByte wraps them to the negative byte
     * values.
     */
    private fun bytes(vararg values: Int) = ByteArray(values.size) { values[it].toByte() }

    @Test
    fun adtsHeaderOfAnAudioPacketGivesTheAacCodec() {
        // ADTS: MPEG-4, no CRC, AAC LC, 44100 Hz, 2 channels; then a payload
        val packet = bytes(0xFF, 0xF1, 0x50, 0x80, 0x10, 0x1F, 0xFC) + ByteArray(120)
        assertEquals("mp4a.40.2 | 2 | 44100 | AAC LC", codecOf(packet, MEDIA_FREAM_TYPE.AUDIO_FRAME, DebugKeyData.KEY_AUDIO_CODEC))
        val mainMono48k = bytes(0xFF, 0xF1, 0x0C, 0x40, 0x10, 0x1F, 0xFC)
        assertEquals("mp4a.40.1 | 1 | 48000 | AAC Main", codecOf(mainMono48k, MEDIA_FREAM_TYPE.AUDIO_FRAME, DebugKeyData.KEY_AUDIO_CODEC))
    }

    @Test
    fun spsAfterTheStartCodeGivesProfileAndLevel() {
        val sps = bytes(0x67, 0x64, 0x00, 0x1F, 0xAC)
        val expected = "avc1.64001f | High Level 3.1"
        assertEquals(expected, codecOf(bytes(0, 0, 0, 1) + sps, MEDIA_FREAM_TYPE.VIDEO_IFRAME, DebugKeyData.KEY_VIDEO_CODEC))
        // a start code that is not at the packet's first byte
        assertEquals(expected, codecOf(bytes(0x09, 0, 0, 1) + sps, MEDIA_FREAM_TYPE.VIDEO_IFRAME, DebugKeyData.KEY_VIDEO_CODEC))
    }
}
