/*
 * Collects live-stream packet statistics into one debug map and reports that map once a second.
 * onPacket is called for each media packet. It counts frames and bytes, times the gaps between
 * audio packets and between I-frames, and turns the first ADTS header bytes or the H.264 parameter
 * bytes into codec labels. The setters add display fields to the same map, and several of them do
 * nothing unless setEnabled(true) came first. startStats also needs enabled set beforehand; its
 * Timer task shares the instance lock with onPacket and stopStats, then reports, logs and zeroes
 * the counters. stopStats clears the map and cancels the timer.
 */
package app.streamstats

import android.text.TextUtils
import app.log.Logger
import com.pelvanex.mobile.sdk.player.live.data.DebugKeyData
import com.pelvanex.mobile.sdk.player.live.data.PacketData
import debug.DebugReporter
import java.util.Locale
import java.util.Timer
import java.util.TimerTask

class StreamStats {
    /**
     * Each timer tick copies this into the debug map and the log line; only this class can change
     * it.
     */
    var waitBuffer = 0
        private set
    /**
     * Non-null only between a startStats call made while enabled and the next stopStats.
     */
    private var timer: Timer? = null
    /**
     * Gates startStats, onPacket and the broadcast-bitrate, center-server and resolution setters;
     * the zoom, camera, mute, pause-image and rotate setters write whatever this holds.
     */
    private var enabled = false
    /**
     * These four counters cover one timer interval, because each tick zeroes them after reading,
     * so they report per-second values.
     */
    private var videoFrames = 0L
    private var audioFrames = 0L
    private var videoBytes = 0L
    private var audioBytes = 0L
    /**
     * Arrival times of the previous audio packet and I-frame; at 0 the first gap measured is the
     * whole current epoch time in milliseconds.
     */
    private var lastIdrTime = 0L
    private var lastAudioTime = 0L
    private var idrDelay = 0L
    private var audioDelay = 0L
    private var frameIndex = -1
    private val tag = StreamStats::class.java.simpleName
    /**
     * The same map instance is handed to the reporter on every tick, so entries stay until
     * overwritten or cleared by stopStats.
     */
    private val debugInfo = HashMap<String, Any>()

    fun setZoomLevel(level: Float) {
        // Rounds to two decimals: 1.234 becomes 123.4, rounds to 123, and gives 1.23.
        debugInfo[DebugKeyData.KEY_ZOOM_LEVEL] = Math.round(level * 100.0f) / 100.0f
    }

    fun startStats() {
        if (!enabled) {
            return
        }
        videoFrames = 0L
        audioFrames = 0L
        timer = Timer()
        // The first run comes 1000 ms after scheduling and the later runs come every 1000 ms after
        // that.
        timer!!.schedule(object : TimerTask() {
            // Locks the StreamStats instance, the same monitor the @Synchronized methods use, so
            // onPacket cannot change the counters while they are read and reset.
            override fun run() = synchronized(this@StreamStats) {
                // Bytes become kilobits: 128000 bytes in a second gives 1024000 bits, and 1024000
                // / 1024 gives 1000.
                val vbps = videoBytes * 8 / 1024
                val abps = audioBytes * 8 / 1024
                debugInfo[DebugKeyData.KEY_INPUT_BITRATE] = vbps.toString()
                // With 1000 video and 128 audio this gives "1128k | 1000k | 128k".
                debugInfo[DebugKeyData.KEY_INPUT_BITRATE_TOTAL] = formatString("%dk | %dk | %dk", vbps + abps, vbps, abps)
                debugInfo[DebugKeyData.KEY_VIDEO_FPS] = videoFrames.toString()
                debugInfo[DebugKeyData.KEY_WAIT_BUFFER] = waitBuffer
                DebugReporter.getInstance().report(debugInfo)
                Logger.log(tag, "Buffered:${waitBuffer}, vfps:$videoFrames, acnt:$audioFrames, vbps:$vbps, abps:$abps, Iv:$idrDelay, Av:$audioDelay")
                videoFrames = 0L
                audioFrames = 0L
                videoBytes = 0L
                audioBytes = 0L
            }
        }, 1000, 1000)
    }

    @Synchronized
    fun stopStats() {
        // Clearing the map means a later startStats begins reporting without stale codec or server
        // entries.
        debugInfo.clear()
        if (timer != null) {
            timer!!.cancel()
            timer = null
        }
    }

    @Synchronized
    fun onPacket(data: ByteArray?, version: Int, timeStamp: Long, fremeType: PacketData.MEDIA_FREAM_TYPE) {
        if (!enabled) {
            return
        }
        when (fremeType) {
            PacketData.MEDIA_FREAM_TYPE.AUDIO_FRAME -> {
                audioDelay = System.currentTimeMillis() - lastAudioTime
                lastAudioTime = System.currentTimeMillis()
                audioFrames++
                audioBytes += (data?.size ?: 0).toLong()
                // Builds two lowercase hex digits per byte, so FF F1 50 80 gives "fff15080".
                val sb = StringBuilder()
                // The header's first four bytes hold the sync word and the fields read below.
                for (i in 0 until minOf(data?.size ?: 0, 4)) {
                    var ch = Integer.toHexString(0xFF and (data?.get(i)?.toInt() ?: 0))
                    if (ch.length == 1) {
                        ch = "0$ch"
                    }
                    sb.append(ch)
                }
                // The 12-bit sync word is three hex digits of f; packets without it skip the codec
                // and delay entries but stay counted.
                if (sb.toString().startsWith("fff")) {
                    var audioDesc = sb.toString().substring(3)
                    val hexToDec = Integer.parseInt(audioDesc, 16)
                    // Pads to 4 bits per hex digit so bit positions hold: "15080" parses to 86144,
                    // whose 17-bit binary gets three leading zeros to reach 20 bits.
                    audioDesc = Integer.toBinaryString(hexToDec).padStart(audioDesc.length * 4, '0')
                    debugInfo[DebugKeyData.KEY_AUDIO_CODEC] = buildAudioCodec(audioDesc)
                    debugInfo[DebugKeyData.KEY_AUD_RECEIVE_DELAY] = formatString("%sms", audioDelay)
                }
            }
            PacketData.MEDIA_FREAM_TYPE.VIDEO_IFRAME -> {
                // Gap between consecutive I-frames, shown later as the IDR receive delay.
                idrDelay = System.currentTimeMillis() - lastIdrTime
                lastIdrTime = System.currentTimeMillis()
                videoFrames++
                videoBytes += (data?.size ?: 0).toLong()
                // Length of the leading start code (00 00 01 or 00 00 00 01)
                var startCodeLength = 0
                // Index of the byte after the start code
                var start = 0
                // Each zero adds 1 to the count, and a 1 adds one more, so 00 00 01 ends at 3 and
                // 00 00 00 01 at 4. Any other byte resets the count.
                for (i in 0 until (data?.size ?: 0)) {
                    val value = 0xFF and (data?.get(i)?.toInt() ?: 0)
                    when (value) {
                        0 -> startCodeLength++
                        1 -> if (++startCodeLength == 3 || startCodeLength == 4) {
                            start = i + 1
                            break
                        }
                        else -> {
                            startCodeLength = 0
                        }
                    }
                }
                // Without a start code the codec and IDR delay entries stay unchanged, though the
                // frame and byte counts above were already updated.
                if (startCodeLength != 3 && startCodeLength != 4) {
                    return
                }
                // The byte after the start code must end in 7; the next three bytes form the codec string
                val sb = StringBuilder()
                // For bytes 67 64 00 1F the first byte passes the check and sb becomes "64001f". A
                // first byte not ending in 7 breaks with sb empty.
                for (i in start until start + 4) {
                    var ch = Integer.toHexString(0xFF and (data?.get(i)?.toInt() ?: 0))
                    if (ch.length == 1) {
                        ch = "0$ch"
                    }
                    when (i) {
                        start -> if (ch[1] != '7') {
                            break
                        }
                        else -> sb.append(ch)
                    }
                }
                // An empty sb makes buildVideoCodec return "", which overwrites any earlier video
                // codec entry.
                debugInfo[DebugKeyData.KEY_VIDEO_CODEC] = buildVideoCodec(sb.toString())
                debugInfo[DebugKeyData.KEY_IDR_RECEIVE_DELAY] = formatString("%sms", idrDelay)
            }
            PacketData.MEDIA_FREAM_TYPE.VIDEO_PFRAME -> {
                // P-frames add only to the frame rate and bitrate, not to the codec or delay
                // entries.
                videoFrames++
                videoBytes += (data?.size ?: 0).toLong()
            }
            else -> {
            }
        }
    }


    fun setBroadcastBitrate(bitrate: Int) {
        if (!enabled) {
            return
        }
        // 2500 becomes "2500kbps".
        debugInfo[DebugKeyData.KEY_BROAD_BITRATE] = formatString("%skbps", bitrate)
    }

    fun setCameraId(camerId: Int) {
        // Any id outside 0 to 4 is shown as "NONE".
        var cameraId = "NONE"
        when (camerId) {
            0 -> cameraId = "BACK"
            1 -> cameraId = "FRONT"
            2 -> cameraId = "BACK_WIDE"
            3 -> cameraId = "FRONT_WIDE"
            4 -> cameraId = "OFF"
        }
        debugInfo[DebugKeyData.KEY_CAMERA_ID] = cameraId
    }

    fun setCenterServer(centerIP: String?, port: Int) {
        if (!enabled) {
            return
        }
        // With a port of 0 or less only the host is shown; a null host formats as "null".
        if (port > 0) {
            debugInfo[DebugKeyData.KEY_CENTER_SERVER_HOST] = formatString("%s:%d", centerIP, port)
        } else {
            debugInfo[DebugKeyData.KEY_CENTER_SERVER_HOST] = formatString("%s", centerIP)
        }
    }

    /**
     * Only stores the flag: a timer already running keeps going, and startStats reads the flag
     * only when it is called.
     */
    fun setEnabled(enabled: Boolean) {
        this.enabled = enabled
    }

    fun setMute(enabled: Boolean) {
        // Unmuting writes an empty string instead of removing the key, and the pause-image setter
        // below does the same.
        debugInfo[DebugKeyData.KEY_MUTE] = if (enabled) "Mute" else ""
    }

    fun setHasPauseImage(hasPauseImage: Boolean) {
        debugInfo[DebugKeyData.KEY_HAS_PAUSE_IMAGE] = if (hasPauseImage) "Exist" else ""
    }

    fun setResolution(width: Int, height: Int) {
        if (!enabled) {
            return
        }
        debugInfo[DebugKeyData.KEY_RESOLUTION] = formatString("%sx%s", width, height)
    }

    fun setRotate(rotate: Int) {
        debugInfo[DebugKeyData.KEY_ROTATE] = rotate
    }

    /**
     * A fixed locale keeps the number formatting the same whatever the device default is.
     */
    private fun formatString(format: String, vararg args: Any?): String {
        return String.format(Locale.KOREA, format, *args)
    }

    /**
     * Reads bits 4 to 13 of the string, so it needs at least 14 characters; the result looks like
     * "mp4a.40.2 | 2 | 44100 | AAC LC".
     */
    private fun buildAudioCodec(audioDesc: String): String {
        if (TextUtils.isEmpty(audioDesc)) {
            return ""
        }
        // The ADTS bits after the sync word: 0 ID, 1-2 layer, 3 protection, 4-5 profile (the object
        // type minus one), 6-9 the sampling-frequency index, 10 private, 11-13 the channel count.
        // For example, F1 50 80 (after FFF) gives type 2 (AAC LC), index 4 (44100) and 2 channels.
        val objectTypeAsInt = Integer.parseInt(audioDesc.substring(4, 6), 2) + 1
        // Four bits give 0 to 15; indexes 13 to 15 have no entry and map to NONE, which has an
        // empty label.
        val samplingFrequencyAsInt = Integer.parseInt(audioDesc.substring(6, 10), 2)
        // Three bits give 0 to 7, and the number is printed directly with no lookup.
        val channelAsInt = Integer.parseInt(audioDesc.substring(11, 14), 2)
        val objectType = AudioType.fromCode(objectTypeAsInt)
        val samplingFrequency = SamplingFrequency.fromCode(samplingFrequencyAsInt)
        return StringBuilder().apply {
            append("mp4a.40.")
            append(objectTypeAsInt)
            append(" | ")
            append(channelAsInt)
            append(" | ")
            append(samplingFrequency.label)
            append(" | ")
            append(objectType.label)
        }.toString()
    }

    /**
     * Takes the three H.264 parameter bytes as hex. For "64001f" the profile 0x64 = 100 gives High
     * and the level 0x1f = 31 gives 3.1, so the result is "avc1.64001f | High Level 3.1".
     */
    private fun buildVideoCodec(videoDesc: String): String {
        if (TextUtils.isEmpty(videoDesc)) {
            return ""
        }
        val profileIndex = Integer.parseInt(videoDesc.substring(0, 2), 16)
        // The last two hex digits hold the level times ten, so dividing by 10 gives the dotted
        // form.
        val level = Integer.parseInt(videoDesc.substring(videoDesc.length - 2), 16).toFloat() / 10
        val videoProfile = VideoProfile.fromCode(profileIndex)
        return StringBuilder().apply {
            append("avc1.")
            append(videoDesc)
            append(" | ")
            append(videoProfile.label)
            append(" Level ")
            append(level)
        }.toString()
    }

    /**
     * Codes are H.264 profile_idc values; any code not listed maps to NONE, which has an empty
     * label.
     */
    private enum class VideoProfile(val code: Int, val label: String) {
        NONE(0x0, ""),
        BASELINE(66, "Baseline"),
        MAIN(77, "Main"),
        EXTENDED(88, "Extended"),
        HIGH(100, "High"),
        HIGH_10(110, "High 10"),
        HIGH_422(122, "High 4:2:2"),
        HIGH_444(244, "High 4:4:4 Predictive"),
        CAVLC_444(44, "CAVLC 4:4:4 Intra");

        companion object {
            /**
             * Built on the first fromCode call and reused after that; each code has one entry.
             */
            private var lookup: MutableMap<Int, VideoProfile>? = null

            fun fromCode(profileCode: Int): VideoProfile {
                if (lookup == null) {
                    buildLookup()
                }
                lookup?.get(profileCode)?.let {
                    return it
                }
                return NONE
            }

            private fun buildLookup() {
                lookup = HashMap()
                for (value in entries) {
                    lookup?.set(value.code, value)
                }
            }
        }
    }

    /**
     * Codes are the audio object types derived in buildAudioCodec; missing codes such as 0xA, 0xB
     * and 0x12 map to NONE.
     */
    private enum class AudioType(val code: Int, val label: String) {
        NONE(0x0, ""),
        AAC(0x1, "AAC Main"),
        AAC_LC(0x2, "AAC LC"),
        AAC_SSR(0x3, "AAC SSR"),
        AAC_LTP(0x4, "AAC LTP"),
        SBR(0x5, "SBR"),
        AAC_SCALABLE(0x6, "AAC Scalable"),
        TWINVQ(0x7, "TwinVQ"),
        CELP(0x8, "CELP"),
        HXVC(0x9, "HXVC"),
        TTSI(0xC, "TTSI"),
        MAIN_SYNTHESIS(0xD, "Main Synthesis"),
        WAVETABLE_SYNTHESIS(0xE, "Wavwtable Synthesis"),
        GENERAL_MIDI(0xF, "General MIDI"),
        ALOGORITHMIC_SYNTHESIS_AND_AUDIO_EFFECTS(0x10, "Algorithmic Synthesis and Audio Effects"),
        ER_AAC_LC(0x11, "ER AAC LC"),
        ER_AAC_LTP(0x13, "ER AAC LTP"),
        ER_AAC_SCALABLE(0x14, "ER AAC Scalable"),
        ER_TWIN_VQ(0x15, "ER TwinVQ"),
        ER_BSAC(0x16, "ER BSAC"),
        ER_AAC_LD(0x17, "ER AAC LD"),
        ER_CLEP(0x18, "ER CELP"),
        ER_HVXC(0x19, "HVXC"),
        ER_HILN(0x1A, "ER HILN"),
        ER_PARAMETRIC(0x1B, "ER Parametric"),
        SSC(0x1C, "SSC"),
        PS(0x1D, "PS"),
        MPEG_SURROUND(0x1E, "MPG Surround"),
        ESCAPE_VALUE(0x1F, "excape value"),
        LAYER_1(0x20, "Layer-1"),
        LAYER_2(0x21, "Layer-2"),
        LAYER_3(0x22, "Layer-3"),
        DST(0x23, "DST"),
        ALS(0x24, "ALS"),
        SLS(0x25, "SLS"),
        SLS_NON_CORE(0x26, "SLS non-core"),
        ER_AAC_ELD(0x27, "ER AAC ELD"),
        SMR_SIMPLE(0x28, "SMR Simple"),
        SMR_MAIN(0x29, "SMR Main"),
        USAC_NO_SBR(0x2A, "USAC (no SRB)"),
        SAOC(0x2B, "SAOC"),
        LD_MPEG_SURROUND(0x2C, "LD MPEG Surround"),
        USAC(0x2D, "USAC");

        companion object {
            private var lookup: MutableMap<Int, AudioType>? = null

            fun fromCode(audioTypeCode: Int): AudioType {
                if (lookup == null) {
                    buildLookup()
                }
                lookup?.get(audioTypeCode)?.let {
                    return it
                }
                return NONE
            }

            private fun buildLookup() {
                lookup = HashMap()
                for (type in entries) {
                    lookup?.set(type.code, type)
                }
            }
        }
    }

    /**
     * Codes are the 4-bit sampling-frequency index. NONE carries 20, which no 4-bit index can
     * match, so it is reached only through the fallback.
     */
    private enum class SamplingFrequency(val code: Int, val label: String) {
        S_96000(0, "96000"),
        S_88200(1, "88200"),
        S_64000(2, "64000"),
        S_48000(3, "48000"),
        S_44100(4, "44100"),
        S_32000(5, "32000"),
        S_24000(6, "24000"),
        S_22050(7, "22050"),
        S_16000(8, "16000"),
        S_12000(9, "12000"),
        S_11025(10, "11025"),
        S_8000(11, "8000"),
        S_7350(12, "7350"),
        NONE(20, "");

        companion object {
            private var lookup: MutableMap<Int, SamplingFrequency>? = null

            fun fromCode(code: Int): SamplingFrequency {
                if (lookup == null) {
                    buildLookup()
                }
                // Any code not in the table falls through to NONE.
                lookup?.run {
                    get(code)?.let {
                        return it
                    }
                }
                return NONE
            }

            private fun buildLookup() {
                lookup = HashMap()
                lookup?.run {
                    SamplingFrequency.entries.forEach {
                        set(it.code, it)
                    }
                }
            }
        }
    }
}
