/*
 * Collects live-playback statistics into one shared key/value map and pushes that map to the debug
 * reporter once per second. Callers turn collection on with setEnabled and then feed it events.
 * Channel, peer and server details overwrite map entries directly. onPacket counts frames and
 * bytes, watches sequence gaps and decodes codec strings from H.264 SPS and ADTS headers.
 * startStatsTimer starts a Timer thread that turns the byte counters into kbit figures, reports
 * and logs them, then zeroes the per-second counters. Most updates and the timer tick lock this
 * object, so the timer thread and packet callers do not interleave, and reset clears everything
 * and stops the timer.
 */
package player.stats

import android.text.TextUtils
import com.pelvanex.mobile.sdk.player.live.data.ChannelData
import com.pelvanex.mobile.sdk.player.live.data.DebugKeyData
import com.pelvanex.mobile.sdk.player.live.data.LogData
import com.pelvanex.mobile.sdk.player.live.data.PacketData
import com.pelvanex.mobile.sdk.player.live.data.PeerInfoData
import debug.DebugReporter
import app.log.Logger
import java.util.Locale
import java.util.Timer
import java.util.TimerTask

class PlayerStats {

    /**
     * Gates every update method; reset, setBufferTime and logMessage ignore it, and the others
     * return before touching the map while it is false.
     */
    private var enabled: Boolean = false
    /**
     * Set from outside and copied into the map as a Long under KEY_WAIT_BUFFER on each timer tick.
     */
    private var bufferTime = 0L
    private var statsTimer: Timer? = null
    /**
     * Per-second counters that each timer tick zeroes; video counts cover both I-frames and
     * P-frames.
     */
    private var videoFrameCount: Long = 0
    private var audioFrameCount: Long = 0
    private var videoBytes: Long = 0
    private var audioBytes: Long = 0
    /**
     * Wall-clock milliseconds of the previous I-frame and audio frame, used to measure the gap to
     * the next one.
     */
    private var lastIFrameTime: Long = 0
    private var lastAudioTime: Long = 0
    private var iFrameDelay: Long = 0
    private var audioDelay: Long = 0
    /**
     * Zero means no packet has been seen yet, so the gap check in onPacket is skipped.
     */
    private var lastSequenceNumber: Long = 0
    private var frameLoss: Long = 0
    /**
     * Starts at -1 so that the first peer update reports 0 changes; bufferingCount works the same
     * way.
     */
    private var nodeChangeCount: Int = -1
    private var counter = 0
    private var bufferingCount = -1

    private val tag = PlayerStats::class.java.simpleName


    fun isEnabled(): Boolean {
        return enabled
    }

    /**
     * Values mix String, Int and Long, the whole map is reported on each tick, and writes happen
     * under the object lock.
     */
    private val statsMap = HashMap<String, Any>()

    fun setEnabled(enable: Boolean) {
        enabled = enable
    }

    @Synchronized
    fun updateChannelInfo(channelData: ChannelData) {
        if (!enabled) return
        // updateBroadBitrate also locks this object, and the lock is reentrant, so the nested call
        // does not block.
        updateBroadBitrate(channelData.originBitrate)

        statsMap["KEY_PLAYER_VERSION"] = "0.0.0.1"
        // For example, a width of 1280 and a height of 720 give "1280x720".
        statsMap[DebugKeyData.KEY_RESOLUTION] = formatString("%sx%s", channelData.videoWidth, channelData.videoHeight)
        statsMap[DebugKeyData.KEY_CHAT_SERVER_HOST] = formatString("%s:%d", channelData.chatServerIP, channelData.chatPort)
    }

    fun startStatsTimer() {
        if (!enabled) return

        // Clearing the reporter and zeroing the frame counts makes the first tick cover only the
        // time since the start; byte counters are not zeroed here.
        DebugReporter.getInstance().clear()
        videoFrameCount = 0
        audioFrameCount = 0

        // The first tick comes after one second and then every second, so each report covers about
        // one second of packets.
        statsTimer = Timer().apply {
            schedule(object : TimerTask() {
                // Locks the outer instance, because a bare this here would be the TimerTask.
                override fun run() = synchronized(this@PlayerStats) {
                    // Bytes times 8 divided by 1024 gives kbit for the last second, using integer
                    // division: 250000 bytes gives 1953.
                    val vbps = videoBytes * 8 / 1024
                    val abps = audioBytes * 8 / 1024

                    statsMap[DebugKeyData.KEY_INPUT_BITRATE] = vbps.toString()
                    // With 1953 video and 125 audio this gives "2078k | 1953k | 125k".
                    statsMap[DebugKeyData.KEY_INPUT_BITRATE_TOTAL] = formatString("%dk | %dk | %dk", vbps + abps, vbps, abps)
                    // The count covers a one-second window, so it equals frames per second.
                    statsMap[DebugKeyData.KEY_VIDEO_FPS] = videoFrameCount.toString()
                    statsMap[DebugKeyData.KEY_WAIT_BUFFER] = bufferTime

                    DebugReporter.getInstance().report(statsMap)

                    Logger.debug(
                        tag,
                        "Buffered:${bufferTime}" +
                                ", vfps:${videoFrameCount}" +
                                ", acnt:${audioFrameCount}" +
                                ", vbps:${vbps}" +
                                ", abps:${abps}" +
                                ", Iv:${iFrameDelay}" +
                                ", Av:${audioDelay}"
                    )

                    // Zeroing after the report makes the next tick cover only the following
                    // second.
                    videoFrameCount = 0
                    audioFrameCount = 0
                    videoBytes = 0
                    audioBytes = 0
                }
            }, 1000, 1000)
        }
    }

    @Synchronized
    fun reset() {
        videoFrameCount = 0
        audioFrameCount = 0
        videoBytes = 0
        audioBytes = 0
        lastIFrameTime = 0
        lastAudioTime = 0
        iFrameDelay = 0
        audioDelay = 0
        lastSequenceNumber = 0
        frameLoss = 0
        nodeChangeCount = -1
        counter = 0
        bufferingCount = -1

        statsMap.clear()

        // cancel stops future ticks, purge drops cancelled tasks, and clearing the field lets
        // startStatsTimer build a fresh Timer.
        statsTimer?.cancel()
        statsTimer?.purge()
        statsTimer = null
    }

    fun logMessage(data: LogData) {
        // Skips the enabled check, so every log line is forwarded.
        DebugReporter.getInstance().addLog(data.log)
    }

    @Synchronized
    fun onBuffering() {
        if (!enabled) return
        // Pre-increment from -1: the first call stores 0 and the second stores 1.
        statsMap[DebugKeyData.KEY_BUFFERING] = ++bufferingCount
    }

    fun getBufferTime(): Long {
        return bufferTime
    }

    @Synchronized
    fun updatePeerInfo(data: PeerInfoData?) {
        if (!enabled) return

        nodeChangeCount++

        statsMap[DebugKeyData.KEY_NODE_TYPE] = data?.peerType ?: ""
        statsMap[DebugKeyData.KEY_NODE_SERVER_HOST] = formatString("%s:%s", data?.peerIP ?: "", data?.peerPort ?: "")
        statsMap[DebugKeyData.KEY_NODE_CHANGE_COUNT] = nodeChangeCount
    }

    @Synchronized
    fun onPacket(packetData: PacketData) {
        if (!enabled) return

        // Check frame loss
        if (lastSequenceNumber != 0L && lastSequenceNumber + 1 < packetData.sequenceNumber) {
            // frame loss
            frameLoss = packetData.sequenceNumber - lastSequenceNumber
            // Stores the raw difference: last 10 and new 13 give 3. Equal or lower numbers are not
            // flagged, and the value stays in the map until reset.
            statsMap[DebugKeyData.KEY_FRAME_RECEIVE_LOSS] = frameLoss
        }
        lastSequenceNumber = packetData.sequenceNumber

        when (packetData.frameType) {
            PacketData.MEDIA_FREAM_TYPE.VIDEO_IFRAME -> {
                lastSequenceNumber = packetData.sequenceNumber
                // Milliseconds since the previous I-frame, later shown as KEY_IDR_RECEIVE_DELAY.
                iFrameDelay = System.currentTimeMillis() - lastIFrameTime
                lastIFrameTime = System.currentTimeMillis()

                videoFrameCount++
                videoBytes += packetData.size

                // Parse avcc
                var nalu = 0

                // Scans the first four bytes for a start code: 00 00 01 leaves nalu at 3, 00 00 00
                // 01 leaves it at 4, and any byte other than 00 or 01 resets the count.
                for (idx in 0..3) {
                    val v = packetData.mediaBuffer[idx].toInt() and 0xff
                    if(v == 0x00) {
                        nalu++
                    } else if (v == 0x01) {
                        nalu++
                        if (nalu == 3 || nalu == 4) break
                    } else {
                        nalu = 0
                    }
                }

                // nalu is now the index of the NAL header byte, so mediaBuffer must hold at least
                // nalu + 4 bytes.
                if(nalu == 3 || nalu == 4) {
                    val avccBuilder = StringBuilder()
                    // The header byte passes only when its low hex digit is 7 (for example 0x67);
                    // otherwise the loop breaks with the builder empty. For 00 00 00 01 67 64 00
                    // 1F the next three bytes give "64001f".
                    for (idx in nalu..(nalu + 3)) {
                        val byte = packetData.mediaBuffer[idx].toInt() and 0xff
                        var v = Integer.toHexString(byte)
                        if(v.length == 1) v = "0$v"
                        if(idx == nalu) {
                            if(v[1] != '7')
                            break
                        } else {
                            avccBuilder.append(v)
                        }
                    }

                    // An empty builder stores "", which overwrites any earlier codec string.
                    statsMap[DebugKeyData.KEY_VIDEO_CODEC] = buildVideoCodecString(avccBuilder.toString())
                    statsMap[DebugKeyData.KEY_IDR_RECEIVE_DELAY] = formatString("%sms", iFrameDelay)
                }
            }

            PacketData.MEDIA_FREAM_TYPE.VIDEO_PFRAME -> {
                videoFrameCount++
                videoBytes += packetData.size
            }

            PacketData.MEDIA_FREAM_TYPE.AUDIO_FRAME -> {
                // Milliseconds since the previous audio frame, later shown as
                // KEY_AUD_RECEIVE_DELAY.
                audioDelay = System.currentTimeMillis() - lastAudioTime
                lastAudioTime = System.currentTimeMillis()

                audioFrameCount++
                audioBytes += packetData.size

                // Parse audio header
                val audioHeader = StringBuilder()
                // Renders the first four bytes as eight hex characters, so FF F1 50 80 becomes
                // "fff15080".
                for (idx in 0..3) {
                    val byte = packetData.mediaBuffer[idx]
                    var v = Integer.toHexString(byte.toInt() and 0xff)
                    if (v.length == 1) v = "0$v"
                    audioHeader.append(v)
                }

                val audioHeaderHex = audioHeader.toString()
                // Twelve leading one-bits show up as "fff"; any other header leaves the audio
                // codec and delay entries unchanged.
                if (audioHeaderHex.startsWith("fff"))  {
                    // Drops the "fff" prefix and keeps the remaining 20 bits, leading zeros
                    // included.
                    val v = audioHeader.toString().substring(3).toInt(16)

                    // padStart puts back the leading zeros that toBinaryString drops, which keeps
                    // the bit positions read by buildAudioCodecString fixed.
                    statsMap[DebugKeyData.KEY_AUDIO_CODEC] = buildAudioCodecString(Integer.toBinaryString(v).padStart(20, '0'))
                    statsMap[DebugKeyData.KEY_AUD_RECEIVE_DELAY] = formatString("%sms", audioDelay)
                }
            }

            else -> {
            }
        }
    }

    @Synchronized
    fun updateBroadBitrate(broadBitrate: Int) {
        if (!enabled) return

        // For example, 2500 gives "2500kbps".
        statsMap[DebugKeyData.KEY_BROAD_BITRATE] = formatString("%skbps", broadBitrate)
    }

    @Synchronized
    fun updateDeviceType(deviceType: Int) {
        if (!enabled) return

        statsMap[DebugKeyData.KEY_DEVICE_TYPE] = deviceType
    }

    fun setBufferTime(time: Long) {
        bufferTime = time
    }

    @Synchronized
    fun updateCenterServer(centerIP: String, port: Int) {
        if (!enabled) return

        statsMap[DebugKeyData.KEY_CENTER_SERVER_HOST] = formatString("%s:%d", centerIP, port)
    }

    private fun formatString(format: String, vararg args: Any): String {
        // A fixed locale keeps the digits and separators the same whatever the device's default
        // locale is.
        return String.format(Locale.KOREA, format, *args)
    }

    private fun buildVideoCodecString(avcData: String): String {
        // Empty when onPacket rejected the header byte.
        if (TextUtils.isEmpty(avcData)) return ""

        // This is about profile-level-id
        // The first byte of a SPS before the rbsp escaping.
        val profileType = avcData.substring(0, 2).toInt(16)
        // The level_idc byte of a SPS before the rbsp escaping.
        val levelIdc = avcData.substring(avcData.length - 2).toInt(16) / 10.0f

        // For "64001f", profile 0x64 is 100 (High) and level 0x1f is 31 / 10 = 3.1, giving
        // "avc1.64001f | 64001f"-style output of "avc1.64001f | High Level 3.1".
        val sb = StringBuilder()

        sb.append("avc1.")
        sb.append(avcData).append(" | ")
        // A profile code with no entry maps to NONE and adds an empty label.
        sb.append(ProfileType.fromCode(profileType).label)
        sb.append(" Level ").append(levelIdc)

        return sb.toString()
    }

    private fun buildAudioCodecString(audioData: String): String {
        if (TextUtils.isEmpty(audioData)) return ""

        val sb = StringBuilder()
        // Example: bytes FF F1 50 80 give 0x15080 = "00010101000010000000": profile 0b01 gives
        // objectType 2, frequencyIndex 0b0100 = 4 and channel 0b010 = 2, so the result is
        // "mp4a.40.2 | 2 | 44100 | AAC LC".
        val objectType = audioData.substring(4, 6).toInt(2) + 1
        // Bits are counted from the first one after the sync nibbles: bits 4–5 hold the profile,
        // 6–9 the sampling index, bit 10 is skipped, and 11–13 hold the channel configuration.
        val frequencyIndex = audioData.substring(6, 10).toInt(2)
        val channel = audioData.substring(11, 14).toInt(2)

        sb.append("mp4a.40.")
        sb.append(objectType).append(" | ").append(channel).append(" | ")
        // Indexes 13 to 15 have no entry, so they map to NONE and add an empty label.
        sb.append(SamplingFrequency.fromCode(frequencyIndex).label).append(" | ")
        sb.append(AudioType.fromCode(objectType).label)

        return sb.toString()
    }

    /**
     * Maps profile codes to labels; fromCode builds its lookup map on the first call and returns
     * NONE for any unknown code.
     */
    private enum class ProfileType(val code: Int, val label: String) {
        NONE(0, ""),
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
             * Built once by initMap and reused by later lookups.
             */
            private var profileMap: MutableMap<Int, ProfileType>? = null
            fun fromCode(code: Int): ProfileType {
                if (profileMap == null) initMap()
                return profileMap?.get(code) ?: NONE
            }

            private fun initMap() {
                profileMap = HashMap<Int, ProfileType>().apply {
                    for (value in ProfileType.values()) {
                        put(value.code, value)
                    }
                }
            }
        }
    }

    /**
     * fromCode is fed the header's two profile bits plus one, so only codes 1 to 4 can be looked
     * up.
     */
    private enum class AudioType(val code: Int, val label: String) {
        /**
         * fromCode returns NONE for any code without an entry, such as 10, 11 or 18.
         */
        NONE(0, ""),
        AAC(1, "AAC Main"),
        AAC_LC(2, "AAC LC"),
        AAC_SSR(3, "AAC SSR"),
        AAC_LTP(4, "AAC LTP"),
        SBR(5, "SBR"),
        AAC_SCALABLE(6, "AAC Scalable"),
        TWINVQ(7, "TwinVQ"),
        CELP(8, "CELP"),
        HXVC(9, "HXVC"),
        TTSI(12, "TTSI"),
        MAIN_SYNTHESIS(13, "Main Synthesis"),
        WAVETABLE_SYNTHESIS(14, "Wavwtable Synthesis"),
        GENERAL_MIDI(15, "General MIDI"),
        ALOGORITHMIC_SYNTHESIS_AND_AUDIO_EFFECTS(16, "Algorithmic Synthesis and Audio Effects"),
        ER_AAC_LC(17, "ER AAC LC"),
        ER_AAC_LTP(19, "ER AAC LTP"),
        ER_AAC_SCALABLE(20, "ER AAC Scalable"),
        ER_TWIN_VQ(21, "ER TwinVQ"),
        ER_BSAC(22, "ER BSAC"),
        ER_AAC_LD(23, "ER AAC LD"),
        ER_CLEP(24, "ER CELP"),
        ER_HVXC(25, "HVXC"),
        ER_HILN(26, "ER HILN"),
        ER_PARAMETRIC(27, "ER Parametric"),
        SSC(28, "SSC"),
        PS(29, "PS"),
        MPEG_SURROUND(30, "MPG Surround"),
        ESCAPE_VALUE(31, "excape value"),
        LAYER_1(32, "Layer-1"),
        LAYER_2(33, "Layer-2"),
        LAYER_3(34, "Layer-3"),
        DST(35, "DST"),
        ALS(36, "ALS"),
        SLS(37, "SLS"),
        SLS_NON_CORE(38, "SLS non-core"),
        ER_AAC_ELD(39, "ER AAC ELD"),
        SMR_SIMPLE(40, "SMR Simple"),
        SMR_MAIN(41, "SMR Main"),
        USAC_NO_SBR(42, "USAC (no SRB)"),
        SAOC(43, "SAOC"),
        LD_MPEG_SURROUND(44, "LD MPEG Surround"),
        USAC(45, "USAC");


        companion object {
            private var profileMap: MutableMap<Int, AudioType>? = null
            fun fromCode(code: Int): AudioType {
                if (profileMap == null) initMap()
                return profileMap?.get(code) ?: NONE
            }

            private fun initMap() {
                profileMap = HashMap<Int, AudioType>().apply {
                    for (value in AudioType.values()) {
                        put(value.code, value)
                    }
                }
            }
        }
    }

    /**
     * Maps the 4-bit sampling index taken from the audio header to a rate in Hz.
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

        /**
         * Code 20 lies outside the 4-bit range 0–15, so it clashes with no real index; fromCode
         * returns NONE for the unused indexes 13 to 15.
         */
        NONE(20, "");

        companion object {
            private var profileMap: MutableMap<Int, SamplingFrequency>? = null
            fun fromCode(code: Int): SamplingFrequency {
                if (profileMap == null) initMap()
                return profileMap?.get(code) ?: NONE
            }

            private fun initMap() {
                profileMap = HashMap<Int, SamplingFrequency>().apply {
                    for (value in SamplingFrequency.values()) {
                        put(value.code, value)
                    }
                }
            }
        }
    }

}
