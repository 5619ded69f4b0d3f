/*
 * Plays a live broadcast by pairing a PlayerStreamer, which fetches stream data and reports
 * events, with a LiveRenderer that decodes and shows frames, and reports to the app through a
 * Handler the app supplies. App commands from processCommand and several setters are posted to an
 * app-to-SDK HandlerThread, so they run one at a time in arrival order. Events bound for the app
 * go through a SDK-to-app HandlerThread that re-sends them to playerCallback. Streamer events
 * enter through onStreamerData and onStreamerError, and media frames go to the renderer or, while
 * an ad plays, into a pending queue that is flushed when the ad ends. Shared state lives in
 * currentPlayData, which build replaces, and in the isPlaying, isNonstopWaiting and
 * isLiveAdPlaying flags that gate commands and messages.
 */
package com.pelvanex.mobile.sdk.player.live

import android.content.Context
import android.graphics.SurfaceTexture
import android.opengl.GLSurfaceView
import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import android.os.Process
import android.text.TextUtils
import android.view.Surface
import android.view.SurfaceHolder
import android.view.SurfaceView
import android.view.TextureView
import android.view.View
import android.view.ViewGroup

import com.pelvanex.mobile.sdk.player.live.LivePlayerDefine.PLAYER_INFO
import com.pelvanex.mobile.sdk.player.live.data.BroadChangeData
import com.pelvanex.mobile.sdk.player.live.data.BroadCloseData
import com.pelvanex.mobile.sdk.player.live.data.BuilderData
import com.pelvanex.mobile.sdk.player.live.data.ChannelData
import com.pelvanex.mobile.sdk.player.live.data.ErrorData
import com.pelvanex.mobile.sdk.player.live.data.LogData
import com.pelvanex.mobile.sdk.player.live.data.M3u8Data
import com.pelvanex.mobile.sdk.player.live.data.MediaData
import com.pelvanex.mobile.sdk.player.live.data.NonstopStateData
import com.pelvanex.mobile.sdk.player.live.data.PacketData
import com.pelvanex.mobile.sdk.player.live.data.PeerInfoData
import com.pelvanex.mobile.sdk.player.live.data.PlayData
import com.pelvanex.mobile.sdk.player.live.data.PlayerStatusData
import com.pelvanex.mobile.sdk.player.live.data.QualityAutoChangeInfo
import com.pelvanex.mobile.sdk.player.live.data.QualityDownInfo
import com.pelvanex.mobile.sdk.player.live.data.RateControlData
import com.pelvanex.mobile.sdk.player.live.input.LiveCommand
import com.pelvanex.mobile.sdk.player.live.input.TalkOnCommand
import com.pelvanex.mobile.sdk.player.live.renderer.LiveRenderer
import com.pelvanex.mobile.sdk.player.live.task.WaitEOSThread
import com.pelvanex.mobile.sdk.player.talkon.LiveTalkOn
import com.pelvanex.mobile.sdk.player.talkon.info.LiveTalkOnAcceptInfo
import com.pelvanex.mobile.sdk.player.talkon.info.LiveTalkOnInviteCancelInfo
import com.pelvanex.mobile.sdk.player.talkon.info.LiveTalkOnInviteInfo
import com.pelvanex.mobile.sdk.streamer.PlayerStreamer

import com.google.android.exoplayer2.Format

import java.net.URLDecoder
import java.nio.charset.StandardCharsets

import org.json.JSONObject

import model.ActiveInfo
import model.RemoveInfo
import model.UpdateInfo

import app.log.JsonHelper
import app.log.LoggingHandler
import app.log.Logger
import app.log.PacketQueue

import player.stats.PlayerStats

/**
 * Implements the renderer and streamer callback interfaces itself, so events from both components
 * arrive here on the threads those components call back on; id names the two handler threads and
 * the log tag.
 */
class LivePlayerImpl constructor(private val id: String) : LivePlayer,
    LiveRenderer.ILiveRenderer,
    PlayerStreamer.StreamerCallback, LivePlayerSurface {
    /**
     * Includes the id so that log lines from several player instances can be told apart; it is
     * also passed to LiveRenderer.
     */
    private val TAG = "SDK_Player_$id"
    private var context: Context? = null
    /**
     * Set by start and cleared by stop, restart and release. start returns early while it is true,
     * and volume, mute, Wi-Fi, low-latency, UA-log and the two-argument setSurface are ignored
     * while it is false.
     */
    private var isPlaying = false

    /**
     * Reset to true on every start and otherwise written only by setGraceFull.
     */
    private var isGraceFull = true
    /**
     * Rendition chosen by adaptive HLS in onChangeQuality. When it is set, getPlayerStatusData
     * reports its size, quality and bitrate instead of the streamer's values. stop clears it.
     */
    private var m3u8Data: M3u8Data? = null
    /**
     * Number of audio frames now in adPenddingData. It is recounted after each queued frame and
     * compared with the allowed pending count to decide when to trim the queue.
     */
    private var adPeddingAudioCount = 0

    private val customGson = JsonHelper()
    /**
     * Streamer code used for "auto" once setAutoQualityRange has set a start quality; 2 is the
     * code that appToStreamerQuality gives "hd".
     */
    private var adaptiveBaseQuality: Int = 2

    private val streamer: PlayerStreamer = PlayerStreamer(id)
    private val renderer = LiveRenderer(TAG)
    private val talkOn = LiveTalkOn()
    private val buffer = LivePlayerBuffer()
    private val liveDebugger = PlayerStats()
    /**
     * Main-thread handler that build and restart pass to the renderer.
     */
    private val mainHandler = Handler(Looper.getMainLooper())
    /**
     * Read only by the two-argument setSurface when its glSurfaceView argument is null. That read
     * sits inside a catch for UninitializedPropertyAccessException, which Kotlin throws while a
     * lateinit property is unset.
     */
    private lateinit var glSurfaceView: GLSurfaceView
    /**
     * Target of every message meant for the app. setCallback replaces it and release sets it to
     * null, after which messages are dropped. The initial Handler() binds to the Looper of the
     * thread that constructs the player.
     */
    private var playerCallback: Handler? = Handler()

    /**
     * Runs app commands on the AppToSDK thread one at a time, so start, stop, quality and surface
     * changes never overlap and run in the order they were posted. It is null after release until
     * build creates it again.
     */
    private var appToSdkHandler: LoggingHandler? = null
    /**
     * Messages sent to it, for example by the renderer and LiveTalkOn that build hands it to, are
     * copied into playerCallback by its callback. sendMessageToApp instead posts runnables that do
     * the same.
     */
    private var sdkToAppHandler: LoggingHandler? = null

    /**
     * While true, insertFrame queues incoming frames instead of rendering them, and the thread
     * started by hlsStreamStart keeps waiting. The app writes it through setIsLiveAdPlaying, and
     * start resets it.
     */
    private var isLiveAdPlaying = false //Ad
    /**
     * Copies of the frames that arrived during an ad, in arrival order. They are pushed into the
     * renderer ahead of the next frame once the ad ends, and stop and a non-smooth restart clear
     * them.
     */
    private val adPenddingData = PacketQueue<PacketData>()

    /**
     * build replaces it wholesale with data from BuilderData. start, restart, setStreamer and the
     * quality checks all read from it, and runtime setters such as setReJoin and setFixedParent
     * write into it.
     */
    private var currentPlayData: PlayData
    /**
     * Latest MEDIA_INFO from the streamer. onChangeQuality updates its video and audio fields, and
     * insertFrame reads its requestBufferPushTime in low-latency mode.
     */
    private var currentMediaData: MediaData? = null

    /**
     * Set when the streamer reports nonstop state 0, and cleared on state 1 and by start, stop and
     * release. While it is set, changeQuality only records the quality and buffering events are
     * not forwarded to the app.
     */
    private var isNonstopWaiting = false
    /**
     * True after setAutoQualityRange receives a start quality other than "none", which makes
     * "auto" resolve to adaptiveBaseQuality. release resets it.
     */
    private var isChangedAdaptiveList = false
    /**
     * Original bitrate from the last CHANNEL_INFO, reported as bps when adaptive HLS switches to
     * "original".
     */
    private var originBiterate = 0

    /**
     * surface
     */
    private var playerView: View? = null


    companion object {
        /**
         * Searches the PLAYER_ERROR values in order and returns the first one whose code matches,
         * or null when none matches.
         */
        fun playerError(code: Int): LivePlayerDefine.PLAYER_ERROR? {
            for (err: LivePlayerDefine.PLAYER_ERROR in LivePlayerDefine.PLAYER_ERROR.values()) {
                if (err.code == code) return err
            }
            return null
        }
    }

    /**
     * Creates both handler threads at construction; build creates them again only after release
     * has cleared appToSdkHandler. The SDK-to-app thread runs at THREAD_PRIORITY_DISPLAY.
     */
    init {
        Logger.log(TAG, "in")
        val sdkToAppThread = HandlerThread("SDKToApp_Player_$id", Process.THREAD_PRIORITY_DISPLAY)
        sdkToAppThread.start()
        sdkToAppHandler = LoggingHandler(sdkToAppThread.looper)
        { msg ->
            playerCallback?.obtainMessage(msg.what, msg.obj)?.sendToTarget()
            true
        }
        val appToSdkThread = HandlerThread("AppToSDK_Player_$id")
        appToSdkThread.start()
        // Has no message callback, because work reaches this thread only as runnables posted
        // through postTraced.
        appToSdkHandler = LoggingHandler(appToSdkThread.looper)
        // Empty PlayData until build supplies the real configuration.
        currentPlayData = PlayData(null)
        Logger.log(TAG, "out")
    }

    ///////////////////////////////
    // internal method
    //////////////////////////////

    private fun changeQuality(cmd: LiveCommand.Quality) {
        // Applies a quality chosen by the app; any name that fails isValidQuality falls back to
        // "auto".
        Logger.log(TAG, "in videoQuality:" + cmd.quality)
        var quality = cmd.quality
        var isAdaptive = cmd.isAdaptiveMode
        if (!isValidQuality(quality)) {
            quality = "auto"
        }
        // When not playing, or while waiting for a nonstop restart, the choice is only stored.
        // restart copies it into the start data, so the next start uses it.
        if (isNonstopWaiting || !isPlaying) {
            currentPlayData.quality = quality
        } else {
            renderer.setVideoQuality(quality)
            // When HLS is playing, or the new or current quality is "audio" or "none", the
            // renderer is flushed and restarted with the buffer duration for the new quality. The
            // request is then handled as non-adaptive.
            if (renderer.isHLSPlaying || quality == "audio" || currentPlayData.quality == "audio"
                || quality == "none" || currentPlayData.quality == "none"
            ) {
                renderer.flush()
                renderer.start(buffer.getDuration(quality))
                isAdaptive = false
            }
            // For an adaptive request, the streamer moves to the requested code with adaptive mode
            // on, and the stored quality becomes "auto" whatever was requested.
            if (isAdaptive) {
                streamer.setEnableAdaptivePlayMode(true)
                val realQuality = appToStreamerQuality(quality)
                streamer.setVideoQuality(realQuality)
                streamer.changeQuality(realQuality)
                currentPlayData.quality = "auto"
            } else {
                // When streamer.isKRCountyCode is true, a switch from a video quality to "auto"
                // outside PPV only enables adaptive mode. For example, "hd" to "auto" calls
                // setEnableAdaptivePlayMode(true) but sends no changeQuality.
                val skipChangeQuality = streamer.isKRCountyCode &&
                        quality == "auto" && currentPlayData.quality != "audio"
                        && currentPlayData.quality != "none" && !currentPlayData.isPPVBroad
                streamer.setEnableAdaptivePlayMode(quality == "auto")
                if (!skipChangeQuality) {
                    val realQuality = appToStreamerQuality(quality)
                    streamer.setVideoQuality(realQuality)
                    streamer.changeQuality(realQuality)
                }
                currentPlayData.quality = quality
            }
            // Buffer statistics restart after every applied change.
            buffer.resetStatus()
            Logger.log(TAG, "out")
        }
    }

    /**
     * Restarts playback for cmd.broadNo. A smooth restart tears down only the streamer, including
     * uninit, and leaves the renderer running. A full restart also stops and re-initialises the
     * renderer and drops any queued ad frames.
     */
    private fun restart(cmd: LiveCommand.ReStart) {
        Logger.log(TAG, "in isSmoothRestart:" + cmd.isSmoothRestart)
        if (cmd.isSmoothRestart) {
            streamer.apply { stop(); disconnectGateway(); uninit() }
        } else {
            streamer.stop()
            renderer.stop()
            renderer.init(context, this, mainHandler, playerCallback, currentPlayData.deviceType)
            adPenddingData.clear()
        }
        talkOn.stop(true)
        liveDebugger.reset()
        // isPlaying is cleared so that the start call below is not skipped by its early return.
        // broadNo is updated before that start, so HLS workers and HLS_MID_INFO events for the old
        // number are discarded.
        isPlaying = false
        currentPlayData.broadNo = cmd.broadNo
        streamer.setContext(context)
        // The streamer is initialised again in both cases before start pushes settings into it.
        streamer.init()
        // Replays the stored start data with the current quality, so a quality chosen while
        // stopped takes effect. If there is no start data, nothing starts and isPlaying stays
        // false.
        currentPlayData.startData?.run {
            this.quality = currentPlayData.quality
            start(this, cmd.isSmoothRestart)
        }
        Logger.log(TAG, "out")
    }

    /**
     * Starts a session; a second start while playing is ignored. The ad, nonstop and graceful
     * flags are reset for the new session.
     */
    private fun start(cmd: LiveCommand.Start, isSmoothRestart: Boolean = false) {
        Logger.log(TAG, "in $isPlaying isSmoothRestart:$isSmoothRestart")
        if (isPlaying) return
        isPlaying = true
        isLiveAdPlaying = false
        isNonstopWaiting = false
        isGraceFull = true

        buffer.resetStatus()
        currentPlayData.apply {
            startInput = cmd
        }
        // An invalid quality is replaced by "auto" for this session; currentPlayData.quality
        // itself is not changed here.
        val quality = if (isValidQuality(cmd.quality)) cmd.quality else "auto"
        // Settings reach the streamer before streamer.start() below, so it connects using the
        // server, broadcast and quality data from currentPlayData.
        setStreamer()
        renderer.setVideoQuality(quality)
        streamer.apply {
            setVideoQuality(appToStreamerQuality(quality))
            setEnableAdaptivePlayMode(quality == "auto")
            setEnableWiFiMode(currentPlayData.isWifi)
        }
        // A smooth restart keeps the renderer that is already running, so it is not started again.
        if (!isSmoothRestart) {
            renderer.start(
                buffer.getDuration(quality),
                currentPlayData.volume,
                currentPlayData.isMute
            )
        }
        // The streamer starts after the renderer, so the renderer is already running when frames
        // arrive through onStreamerData.
        streamer.start()
        liveDebugger.startStatsTimer()
        liveDebugger.updateDeviceType(cmd.broadDeviceType)
        Logger.log(TAG, "out")
    }

    /**
     * Starts the renderer with the volume and mute from the command and hands the URL to
     * hlsStreamStart; unlike start, it neither checks nor sets isPlaying.
     */
    private fun startHls(cmd: LiveCommand.StartHls) {
        Logger.log(TAG, "in")
        buffer.resetStatus()
        renderer.start(buffer.getDuration(currentPlayData.quality), cmd.volume, cmd.isMute)
        hlsStreamStart(cmd.url, cmd.broadNo)
        Logger.log(TAG, "out")
    }

    /**
     * Copies the session configuration from currentPlayData into the streamer; start calls it
     * before streamer.start().
     */
    private fun setStreamer() {
        var realQuality: Int
        currentPlayData.apply {
            streamer.setGatewayServerInfo(this.gatewayServer.ip, this.gatewayServer.port)
            streamer.setCenterServerInfo(this.centerServer.ip, this.centerServer.port)

            // forceQuality goes through the same mapping as the other qualities, so an
            // unrecognised name becomes code 3.
            realQuality = appToStreamerQuality(this.forceQuality)
            streamer.setForceQuality(realQuality)

            streamer.setDeviceType(this.deviceType)
            streamer.setUserAgent(this.userAgent)
            streamer.setCookie(this.cookie)
            streamer.setBroadNumber(this.broadNo)
            streamer.setPassword(this.pwd)

            streamer.setBinBoutLog(this.binBoutLog)
            streamer.setSuvLog(this.suvLog)
            streamer.setBitrate(this.bitrate)
            streamer.setBJId(this.bjId)

            streamer.setFanticket(this.fanTicket)
            streamer.setMobileLabExperiment(this.sdkLab)
            streamer.setSDKConfig(this.sdkConfig)
            streamer.setLowLatency(this.enableLowLatency)
            // The first flag is true for every device type except ANDROID_TV.
            streamer.setAndroidBroadInfo(
                this.deviceType != LivePlayerDefine.DEVICE_TYPE.ANDROID_TV,
                this.isEmule,
                this.isWifi,
                this.model,
                this.carrier,
                this.market,
                this.appVersion,
                this.sdkVersion
            )

            //saveResourceManagerInfo
            resourceInfo?.apply {
                // Resource-manager settings are sent only when resourceInfo is present.
                streamer.setResourceManagerInfo(
                    this.resourceManagerUrl,
                    this.countryCode,
                    this.regionType,
                    this.cdnType,
                    this.ppvId
                )
            }
        }
        // The featuring and fixed-parent overrides reach the streamer only when setIsDebugMode has
        // enabled the stats object.
        if (liveDebugger.isEnabled) {
            streamer.setEnableFeaturing(currentPlayData.isEnableFeaturing)
            streamer.setFixedParent(
                currentPlayData.isFixedParent,
                currentPlayData.fixedParentIP,
                currentPlayData.fixedParentPort
            )
        }

        // Rebuilds the streamer's set of qualities allowed for auto switching from the stored
        // list.
        insertAvailableAutoQuality(currentPlayData.qualityNames)
        liveDebugger.updateCenterServer(
            currentPlayData.centerServer.ip,
            currentPlayData.centerServer.port
        )
    }

    /**
     * Builds the status sent with FIRST_BUFFER and BUFFERING_END. A realQuality of 0 is filled in
     * from the current quality. When adaptive HLS has picked a rendition, its values replace the
     * streamer's; for example, M3u8Data("hd", 1000, ...) gives realQuality 2 and bitrate 1000.
     */
    private fun getPlayerStatusData(isFirstBuffering: Boolean): PlayerStatusData {
        val status = streamer.playerStatusInfo ?: PlayerStatusData()
        if (status.realQuality == 0) {
            status.realQuality = appToStreamerQuality(currentPlayData.quality)
        }
        status.isFirstBuffering = isFirstBuffering
        m3u8Data?.run {
            status.setVideoHeight(this.height)
            status.setVideoWidth(this.width)
            status.setRealQuality(appToStreamerQuality(this.quality))
            status.currentBitrate = this.bps
        }
        return status
    }

    /**
     * Maps app quality names to streamer codes. "auto" resolves to adaptiveBaseQuality after
     * setAutoQualityRange; otherwise it gives 2 when the list offers "hd" and 5 when it does not,
     * so ["sd", "original"] gives 5. Any unknown name maps to 3, the same code as "hd4k".
     */
    private fun appToStreamerQuality(quality: String): Int {
        val autoQualityInSDK =
            if (isChangedAdaptiveList) adaptiveBaseQuality
            else if (currentPlayData.qualityNames.contains("hd")) 2
            else 5
        return when (quality) {
            "auto" -> autoQualityInSDK
            "hd" -> 2
            "hd4k" -> 3
            "sd" -> 1
            "original" -> 5
            "none" -> 0
            "hd8k" -> 4
            "audio" -> 6
            else -> 3
        }
    }

    /**
     * Reverse of appToStreamerQuality for the fixed codes; code 3 and any unknown code both give
     * "hd4k".
     */
    private fun streamerToAppQuality(quality: Int): String {
        return when (quality) {
            2 -> "hd"
            1 -> "sd"
            5 -> "original"
            6 -> "audio"
            0 -> "none"
            4 -> "hd8k"
            else -> "hd4k"
        }
    }

    /**
     * "none", "audio" and "auto" are always accepted, and an empty quality list accepts any name.
     * Once the center has sent a list, that list alone decides; for example, qualityNames
     * ["sd","hd"] with centerQualityNames ["hd"] rejects "sd".
     */
    private fun isValidQuality(quality: String): Boolean {
        Logger.log(TAG, "quality:$quality")

        if (quality == "none" ||
            quality == "audio" ||
            quality == "auto"
        ) return true

        if (currentPlayData.qualityNames.isEmpty()) return true

        if (currentPlayData.centerQualityNames.isEmpty()) {
            for (qualityName: String in currentPlayData.qualityNames) {
                if (qualityName == quality) return true
            }
        } else {
            for (qualityName: String in currentPlayData.centerQualityNames) {
                if (qualityName == quality) return true
            }
        }
        return false
    }

    /**
     * Marks streamer codes 1 to 5 unavailable, then re-enables those named in the list that pass
     * isValidQuality. "auto", "audio" and "none" pass the check but match no branch, so codes 0
     * and 6 are never touched here. An empty list leaves all five disabled.
     */
    private fun insertAvailableAutoQuality(qualities: List<String>) {
        streamer.apply {
            insertAvailableAutoQuality(1, false)
            insertAvailableAutoQuality(2, false)
            insertAvailableAutoQuality(3, false)
            insertAvailableAutoQuality(4, false)
            insertAvailableAutoQuality(5, false)
        }
        for (quality: String in qualities) {
            if (!isValidQuality(quality)) {
                continue
            }
            when (quality) {
                "sd" -> streamer.insertAvailableAutoQuality(1, true)
                "hd" -> streamer.insertAvailableAutoQuality(2, true)
                "hd4k" -> streamer.insertAvailableAutoQuality(3, true)
                "hd8k" -> streamer.insertAvailableAutoQuality(4, true)
                "original" -> streamer.insertAvailableAutoQuality(
                    5,
                    true
                )
            }
        }
    }

    /**
     * Applies the quality list announced by the center; an empty list keeps the previous state.
     * Names are stripped to letters and digits, so "hd-4k" becomes "hd4k".
     */
    private fun setCenterViewPreset(qualities: List<String>) {
        Logger.print("in:$qualities")
        if (qualities.isNotEmpty()) {
            currentPlayData.centerQualityNames.clear()
            for (quality: String in qualities) {
                currentPlayData.centerQualityNames.add(quality.replace("[^a-zA-Z0-9]".toRegex(), ""))
            }
            // qualityNames is narrowed to the names the center also lists and is never extended;
            // the auto-switch set is then rebuilt from the result.
            currentPlayData.qualityNames.retainAll(currentPlayData.centerQualityNames.toSet())
            insertAvailableAutoQuality(currentPlayData.qualityNames)
        }
    }

    /**
     * Changes the streamer only while playing. start takes its initial value from
     * currentPlayData.isWifi, which this method does not update.
     */
    private fun setWiFiMode(cmd: LiveCommand.WifiMode) {
        if (!isPlaying) return
        streamer.setEnableWiFiMode(cmd.enable)
    }

    private fun setLowLatency(cmd: LiveCommand.LowLatency) {
        if (!isPlaying) return
        Logger.log(
            TAG,
            "DLCHK enable:" + cmd.enable + ", currentPT:" + currentMediaData?.requestBufferPushTime
        )
        // The flag is stored so that later setStreamer calls pass it on.
        currentPlayData.enableLowLatency = cmd.enable
        streamer.setLowLatency(cmd.enable)
        // Enabling applies at once with renderer latency level 3. Disabling is done by a full
        // restart, using a ReStart built from the current broadNo.
        if (cmd.enable) {
            renderer.setLowLatency(3)
        } else {
            restart(LiveCommand.ReStart(currentPlayData.broadNo))
        }
    }

    /**
     * 从 LiveCommand 中获取 AutoQualityRange 的值，并进行相应的处理，
     * 包括更新本地数据、调用 insertAvailableAutoQuality 方法等。
     *
     * @param autoQualityRange 传入的 AutoQualityRange 对象，包含了自动质量范围的相关配置信息。
     *
     * @see insertAvailableAutoQuality 更新自动质量范围的核心方法。
     *
     */
    private fun setAutoQualityRange(autoQualityRange: LiveCommand.AutoQualityRange) {
        Logger.log(
            TAG,
            "list:" + autoQualityRange.qualityNames + ", start:" + autoQualityRange.startQualityName
        )
        // A start quality of "none" leaves "auto" on its default mapping. adaptiveBaseQuality is
        // computed after the flag is set, so a start of "auto" keeps the previous base; "sd" gives
        // base 1.
        isChangedAdaptiveList = autoQualityRange.startQualityName != "none"
        adaptiveBaseQuality = appToStreamerQuality(autoQualityRange.startQualityName)
        // An empty list keeps the stored names, but the call below still receives it and therefore
        // disables every auto-switch code.
        if (autoQualityRange.qualityNames.isNotEmpty()) {
            currentPlayData.qualityNames.clear()
            currentPlayData.qualityNames.addAll(autoQualityRange.qualityNames)
        }
        insertAvailableAutoQuality(autoQualityRange.qualityNames)
    }

    fun hlsStreamStart(m3u8Url: String, broadNo: Int) {
        Logger.log(TAG, "m3u8Url:$m3u8Url")
        // Can be called from any thread. It does nothing for an empty URL, or for a PPV broadcast
        // before setSignedCookie has supplied a cookie.
        if (TextUtils.isEmpty(m3u8Url)) return
        if (currentPlayData.isPPVBroad && TextUtils.isEmpty(currentPlayData.signedCookie)) return
        Thread {
            run {
                // The worker reports BUFFERING_START straight to playerCallback, then polls once a
                // second until no ad is playing. An interrupted sleep is ignored and polling
                // continues.
                playerCallback?.sendEmptyMessage(PLAYER_INFO.BUFFERING_START)
                while (true) {
                    Logger.log(TAG, "Thread isLiveAdPlaying:$isLiveAdPlaying")
                    if (!isLiveAdPlaying) break
                    try {
                        Thread.sleep(1000)
                    } catch (e: Exception) {
                    }
                }
                // The broadcast may have changed during the wait, for example through a restart
                // with another broadNo, so a stale URL is dropped instead of played.
                if (currentPlayData.broadNo != broadNo) {
                    Logger.log(TAG, "hlsStreamStart bno:" + currentPlayData.broadNo + " bno:" + broadNo)
                    return@Thread
                }
                Logger.log(TAG, "Thread rendererBuilder.setHlsMidUrl")
                // Starts HLS with the default minimum buffer and the current signed cookie and
                // device type.
                renderer.startHLSPlay(
                    m3u8Url,
                    buffer.DEFAULT_MIN_BUFFER_MS,
                    currentPlayData.signedCookie,
                    currentPlayData.deviceType
                )
            }

        }.start()
    }

    private fun mute(cmd: LiveCommand.Mute) {
        // Ignored unless playing; start hands the renderer its initial mute state from
        // currentPlayData.
        if (!isPlaying) return
        if (cmd.enable) {
            renderer.mute()
        } else {
            renderer.unmute()
        }
    }

    private fun setVolume(cmd: LiveCommand.Volume) {
        // Same rule as mute: the volume is applied only while playing.
        if (!isPlaying) return
        renderer.setVolume(cmd.volume)
    }

    private fun stop() {
        // Ends the session by stopping and disconnecting the streamer first, then the renderer and
        // talk-on. Queued ad frames, stats and the HLS rendition are then cleared.
        Logger.log(TAG, "in isPlaying $isPlaying")
        if (!isPlaying) return
        isPlaying = false
        isNonstopWaiting = false
        streamer.apply {
            stop()
            disconnectGateway()
        }
        renderer.stop()
        talkOn.stop(true)
        adPenddingData.clear()
        liveDebugger.reset()
        // Clearing the cookie means a PPV broadcast needs setSignedCookie again before
        // hlsStreamStart will run.
        currentPlayData.signedCookie = null
        m3u8Data = null
        // The view is detached on the main thread, as Android requires for view-hierarchy changes.
        // playerView is cleared there too, so getPlayerView creates a fresh view next time.
        Handler(Looper.getMainLooper()).post {
            playerView?.parent.let {
                if (it is ViewGroup)
                    it.removeView(playerView)
            }
            playerView = null
        }
        Logger.log(TAG, "out")
    }

    private fun insertFrame(packetData: PacketData?) {
        // A null frame, which includes STREAM_DATA whose payload is not a PacketData, is logged
        // and dropped.
        if (packetData == null) {
            Logger.log(TAG, "packetData == null return")
            return
        }
        if (isLiveAdPlaying) {
            // During an ad the allowed audio backlog comes from the buffer. In low-latency mode,
            // requestBufferPushTime is used instead when it is below 5, and 5 is assumed when
            // there is no media info.
            var adpt = buffer.getPendingCount(currentPlayData)
            if (currentPlayData.enableLowLatency) {
                val pushTime = currentMediaData?.run { this.requestBufferPushTime } ?: 5
                if (pushTime < 5) adpt = pushTime
            }
            // Trims when more than 30 frames and more than adpt + 2 audio frames are queued. The
            // head frame is dropped, then frames up to the next video I-frame, which is kept, so
            // the queue starts at a keyframe again. For example, adpt 3 with 35 frames holding 6
            // audio frames triggers a trim.
            if (adPenddingData.size > 30 && adPeddingAudioCount > adpt + 2) {
                val it: MutableIterator<PacketData> = adPenddingData.iterator()
                if (it.hasNext()) {
                    it.next()
                    it.remove()
                }
                while (it.hasNext()) {
                    if (it.next().frameType == PacketData.MEDIA_FREAM_TYPE.VIDEO_IFRAME) {
                        break
                    }
                    it.remove()
                }
            }

            // The frame is copied into a new PacketData with its own array of size bytes, so the
            // queued frame does not share mediaBuffer with the incoming packet.
            val packetTmp = PacketData()
            packetTmp.setFrameType(packetData.frameType.code)
            packetTmp.pts = packetData.pts
            packetTmp.size = packetData.size
            val bufferTmp = ByteArray(packetData.size)
            System.arraycopy(packetData.mediaBuffer, 0, bufferTmp, 0, packetData.size)
            packetTmp.setMediaBuffer(bufferTmp)
            adPenddingData.add(packetTmp)

            // The audio count is recomputed over the whole queue after each add, because the trim
            // above may have removed audio frames.
            adPeddingAudioCount = 0
            val iterator = adPenddingData.iterator()
            while (iterator.hasNext()) {
                if (iterator.next().frameType == PacketData.MEDIA_FREAM_TYPE.AUDIO_FRAME) {
                    adPeddingAudioCount++
                }
            }

            if (packetData.frameType == PacketData.MEDIA_FREAM_TYPE.AUDIO_FRAME) {
                Logger.log(
                    TAG,
                    "DLCHK AD AudioCnt:" + adPeddingAudioCount + "/" + adpt + " Size:" + adPenddingData.size
                )
            }
        } else {
            // Once the ad is over, the queued frames are pushed in arrival order before the
            // current frame; the queue and the count are then reset.
            if (adPenddingData.size > 0) {
                Logger.log(TAG, "DLCHK AD PushSize:" + adPenddingData.size)
                for (packet: PacketData in adPenddingData) {
                    renderer.insertFrame(packet)
                }
                adPeddingAudioCount = 0
                adPenddingData.clear()
            }
            renderer.insertFrame(packetData)
            liveDebugger.updateFrameInfo(packetData)
            // bufferedDurationUs is divided by 1000 so the stats get milliseconds.
            liveDebugger.setBufferTime(renderer.bufferedDurationUs / 1000)
        }
    }

    private fun parseTalkOnInfo(info: String) {
        // The "data" object must exist, since getJSONObject throws when it is missing; bno and id
        // come from the outer object and the rest from data. A missing svc reads as 0 through
        // optInt and is treated as an invite. svc values other than 0, 1 and 4 are ignored, and
        // nicknames are URL-decoded as UTF-8, so "a+b" becomes "a b".
        val talkOnData = JSONObject(info)
        val talkOnDataTmp = talkOnData.getJSONObject("data")
        Logger.log(TAG, "parseTalkOnInfo:$talkOnData")
        when (talkOnDataTmp.optInt("svc")) {
            // INVITE
            0 -> {
                sendMessageToApp(
                    PLAYER_INFO.TALK_ON_INVITE, LiveTalkOnInviteInfo().apply {
                        broadNo = talkOnData.optInt("bno")
                        userId = talkOnData.optString("id")
                        bjId = talkOnDataTmp.optString("req_id")
                        bjNick = URLDecoder.decode(
                            talkOnDataTmp.optString("req_nick"),
                            StandardCharsets.UTF_8.name()
                        )
                        key = talkOnDataTmp.optString("key")
                    })
            }
            // INVITE COMPLETE
            4 -> {
                sendMessageToApp(
                    PLAYER_INFO.TALK_ON_ACCEPT_INFO, LiveTalkOnAcceptInfo().apply {
                        broadNo = talkOnData.optInt("bno")
                        userId = talkOnData.optString("id")
                        bjId = talkOnDataTmp.optString("req_id")
                        bjNick = URLDecoder.decode(
                            talkOnDataTmp.optString("req_nick"),
                            StandardCharsets.UTF_8.name()
                        )
                        // Only the value 1 counts as accepted.
                        accept = talkOnDataTmp.optInt("accept") == 1
                        reason = talkOnDataTmp.optInt("reason")
                        key = talkOnDataTmp.optString("key")
                    })
            }
            // INVITE CANCEL
            1 -> {
                sendMessageToApp(
                    PLAYER_INFO.TALK_ON_INVITE_CANCEL, LiveTalkOnInviteCancelInfo(
                        talkOnData.optInt("bno"),
                        talkOnDataTmp.optString("req_id"),
                        URLDecoder.decode(
                            talkOnDataTmp.optString("req_nick"),
                            StandardCharsets.UTF_8.name()
                        )
                    )
                )
            }
        }
    }

    private fun sendLiveUALog(cmd: LiveCommand.LiveUA) {
        // Sends the UA log tagged with the quality code from playerStatusInfo; it is ignored when
        // not playing.
        if (!isPlaying) return
        streamer.sendLiveUALog(playerStatusInfo.realQuality, cmd.log)
    }

    private fun sendMessageToApp(msg: Int, info: Any?) {
        // Posts a runnable to the SDK-to-app thread that sends msg, with info as obj, to
        // playerCallback. After release sdkToAppHandler is null and the message is dropped; a null
        // playerCallback also drops it.
        sdkToAppHandler?.run { post {
            playerCallback?.run { obtainMessage(msg, info)?.run { sendToTarget() } }
        } }
    }

    ///////////////////////////////
    // LiveRenderer.ILiveRenderer
    //////////////////////////////
    override fun onFirstBufferInfo() {
        Logger.log(TAG, "in")
        // Reported when the renderer signals its first buffer, with isFirstBuffering set in the
        // status.
        sendMessageToApp(PLAYER_INFO.FIRST_BUFFER, getPlayerStatusData(true))
    }

    override fun onBufferingStateChange(bufferingState: Int, isFirstBuffering: Boolean) {
        // BUFFERING_START updates the stats. BUFFERING_END carries a status and counts the
        // buffering in LivePlayerBuffer, and any other state is forwarded with a null payload. The
        // streamer is told whether buffering is active, and nothing reaches the app during a
        // nonstop wait.
        if (bufferingState == PLAYER_INFO.BUFFERING_START) {
            Logger.log(TAG, "DLCHK BUFFERING_START")
            liveDebugger.onBuffering()
        }
        val playerStatusData: PlayerStatusData? =
            if (bufferingState == PLAYER_INFO.BUFFERING_END) {
                Logger.log(TAG, "DLCHK BUFFERING_END isFirstBuffering:$isFirstBuffering")
                buffer.checkBufferingCount()
                getPlayerStatusData(isFirstBuffering)
            } else {
                null
            }
        streamer.changePlayerBufferState(bufferingState == PLAYER_INFO.BUFFERING_START)
        if (!isNonstopWaiting) {
            sendMessageToApp(bufferingState, playerStatusData)
        }
    }

    override fun onStreamerData(streamerInfoType: Int, Info: Any?) {
        // High-frequency types, namely frame data, status requests, rate control and user counts,
        // are not logged.
        if (streamerInfoType != PLAYER_INFO.STREAM_DATA &&
            streamerInfoType != PLAYER_INFO.REQUEST_PLAYER_STATUS &&
            streamerInfoType != PLAYER_INFO.RATE_CONTROL &&
            streamerInfoType != PLAYER_INFO.USER_COUNT && streamerInfoType != PLAYER_INFO.USER_COUNT_EX
        ) Logger.log(
            TAG,
            "infoType:$streamerInfoType"
        )
        when (streamerInfoType) {
            // These types are forwarded to the app unchanged.
            PLAYER_INFO.LOGIN, PLAYER_INFO.FOLLOW, PLAYER_INFO.USER_COUNT_EX, PLAYER_INFO.ITEM_INFO,
            PLAYER_INFO.WATERMARK, PLAYER_INFO.WAIT_BJSESS, PLAYER_INFO.STREAMFULL_ORIGIN, PLAYER_INFO.PPV_HLS_URL,
            PLAYER_INFO.BREAKTIME_MID_AD_INFO, PLAYER_INFO.REFRESH_CHANNEL_INFO, PLAYER_INFO.TIMELAG,
            PLAYER_INFO.CHANGE_NODE_LOG -> sendMessageToApp(streamerInfoType, Info)
            PLAYER_INFO.STREAM_DATA -> {
                val frame: PacketData? = if (Info is PacketData) Info else null
                insertFrame(frame)
            }
            PLAYER_INFO.MEDIA_INFO -> {
                Logger.log(TAG, "INFO_MEDIA_INFO")
                // The media info is stored, passed to the renderer, used for the recommended
                // buffer size and forwarded to the app.
                currentMediaData = Info as MediaData
                currentMediaData?.run {
                    renderer.setMediaInfo(currentMediaData)
                    buffer.setRecommandBufferSize(this.defaultBufferMillis)
                    sendMessageToApp(streamerInfoType, this)
                }
            }
            PLAYER_INFO.CHANNEL_INFO -> {
                // Channel info updates the center quality list and the original bitrate used by
                // onChangeQuality before it is forwarded.
                val data = Info as ChannelData
                setCenterViewPreset(data.qualityNames)
                originBiterate = data.originBitrate
                liveDebugger.updateChannelInfo(data)
                sendMessageToApp(streamerInfoType, data)
            }
            PLAYER_INFO.CHANGE_INFO -> {
                val data = Info as BroadChangeData
                setCenterViewPreset(data.qualityNames)
                // Unlike the other events, this one is sent straight to playerCallback on the
                // calling thread instead of through the SDK-to-app thread.
                playerCallback?.run { obtainMessage(streamerInfoType, Info)?.run { sendToTarget() } }
            }
            PLAYER_INFO.BROAD_CLOSE -> {
                val data = Info as BroadCloseData
                Logger.log(TAG, "INFO_BROAD_CLOSE isByAdmin:" + data.isByAdmin)
                // A broadcast closed by an admin is not reported here. Otherwise the report is
                // handed to a WaitEOSThread started with the renderer, which decides when the
                // callback runs.
                if (data.isByAdmin) return
                WaitEOSThread({ sendMessageToApp(streamerInfoType, Info) }, renderer).start()
            }

            PLAYER_INFO.PEER_CONNECT -> {
                sendMessageToApp(streamerInfoType, Info)
                liveDebugger.updatePeerInfo((Info as PeerInfoData?))
            }

            PLAYER_INFO.HLS_MID_INFO -> {
                val message = Info as String
                // The payload is pipe-separated: broadcast number, first audio PTS, HLS URL and
                // error code, and fewer than four fields are ignored. For example, "77|9000|u|0"
                // sets first audio PTS 9000 and, if 77 is the current broadNo, starts HLS on "u".
                // A non-zero code sends message 20 with the URL instead.
                val info = Regex("\\|").split(message, 0).toTypedArray()
                if (info.size > 3) {
                    val mthStartVersion = info[0]
                    val mthFirstAudioPts = info[1]
                    val mthMidUrl = info[2]
                    val hlsErrCode = Integer.parseInt(info[3])
                    if (hlsErrCode != 0) {
                        sendMessageToApp(20, mthMidUrl)
                        return
                    }
                    renderer.setFirstAudioPTS(mthFirstAudioPts.toLong())
                    val broadNo = Integer.parseInt(mthStartVersion)
                    if (currentPlayData.broadNo != broadNo) {
                        Logger.log(
                            TAG,
                            "bno:" + currentPlayData.broadNo + " bno:" + broadNo
                        )
                        return
                    }
                    hlsStreamStart(mthMidUrl, broadNo)
                }
            }

            PLAYER_INFO.TALK_ON_INFO -> parseTalkOnInfo(Info as String)
            PLAYER_INFO.LOG -> liveDebugger.logMessage(Info as LogData)
            PLAYER_INFO.RATE_CONTROL -> {
                val rateData = Info as RateControlData
                renderer.setPlayRate(rateData.rate)
            }
            // Answers the streamer's status request with how far the renderer has buffered ahead
            // of the current play position.
            PLAYER_INFO.REQUEST_PLAYER_STATUS -> streamer.setBufferDurtaion((renderer.bufferedPosition - renderer.currentPosition).toInt())

            PLAYER_INFO.QUALITY_AUTO_CHANGE -> sendMessageToApp(
                streamerInfoType,
                customGson.fromJsonOrNew(Info as String?, QualityAutoChangeInfo::class.java)
            )

            PLAYER_INFO.EXT_MODE -> {
                if (Info is String?) {
                    val info = Info as String?
                    val obj = JSONObject(info ?: "")
                    // The action field picks the app message: "active" and "update" each have
                    // their own type, and "delete", "inactive" and "local_exit" share
                    // EXT_MODE_STATE. Any other action is dropped.
                    when (obj.optString("action")) {
                        "active" -> sendMessageToApp(
                            PLAYER_INFO.EXT_MODE_ACTIVE,
                            customGson.fromJsonOrNew(info, ActiveInfo::class.java)
                        )
                        "update" -> sendMessageToApp(
                            PLAYER_INFO.EXT_MODE_UPDATE,
                            customGson.fromJsonOrNew(info, UpdateInfo::class.java)
                        )
                        "delete", "inactive", "local_exit" -> sendMessageToApp(
                            PLAYER_INFO.EXT_MODE_STATE,
                            customGson.fromJsonOrNew(info, RemoveInfo::class.java)
                        )
                    }
                }
            }

            PLAYER_INFO.NONSTOP_STATE -> {
                val data = Info as NonstopStateData
                // The center quality list is refreshed for every nonstop state. State 0 enters the
                // wait and reports the remaining time, 1 ends it, 11 reports a restart delay, and
                // any other state sends nothing.
                setCenterViewPreset(data.qualityNames)
                when (data.state) {
                    0 -> {
                        isNonstopWaiting = true
                        sendMessageToApp(PLAYER_INFO.NON_STOP_WAIT, data.remainTime)
                    }
                    1 -> {
                        isNonstopWaiting = false
                        sendMessageToApp(PLAYER_INFO.NON_STOP_RESTART, data)
                    }
                    11 -> sendMessageToApp(
                        PLAYER_INFO.NON_STOP_RESTART_DELAY,
                        data.delayTime
                    )
                }
            }
        }
    }

    override fun setSurface(surface: Surface?, glSurfaceView: GLSurfaceView?) {
        // Runs on the app-to-SDK thread, so it comes after commands posted before it. If playback
        // has not started, the surface is ignored, and a null glSurfaceView falls back to the
        // lateinit property.
        appToSdkHandler?.run { postTraced {
            Logger.log(
                TAG,
                "setSurface $surface isPlaying:$isPlaying, glSurface : $glSurfaceView"
            )
            if (!isPlaying) return@postTraced
            try {
                if (glSurfaceView == null) renderer.setSurface(surface, this@LivePlayerImpl.glSurfaceView) else renderer.setSurface(
                    surface,
                    glSurfaceView
                )
            } catch (e: UninitializedPropertyAccessException) {
                e.printStackTrace()
            }
        } }
    }

    override val onestoreKey: String
        get() = PlayerStreamer.getOnestoreKey()

    override fun onQualityDown(bAuto: Boolean) {
        Logger.log(TAG, "in")
        // Forwards a quality-down notice carrying the auto flag to the app.
        sendMessageToApp(PLAYER_INFO.QUALITY_DOWN, QualityDownInfo(bAuto))
    }

    ///////////////////////////////
    // PlayerStreamer.StreamerCallback
    //////////////////////////////
    override fun onStreamerError(errType: Int, errMessage: String) {

        // Parses the JSON error and prefixes the server code by server type: "center" adds "10",
        // "gateway" adds "20" and "iss" adds "30", while other types leave it unchanged. For
        // example, gateway error 5 becomes "205" and then 205 in serverError, and errType is
        // stored as localError.
        val errInfo: ErrorData? = customGson.fromJsonOrNew(errMessage, ErrorData::class.java)
        var errCode: String = errInfo?.serverError.toString()

        when (errInfo?.serverType) {
            "center" -> errCode = "10$errCode"
            "gateway" -> errCode = "20$errCode"
            "iss" -> errCode = "30$errCode"
            else -> ""
        }

        errInfo?.localError = errType
        errInfo?.serverError = errCode.toInt()

        sendMessageToApp(PLAYER_INFO.ERROR, errInfo)
    }

    override fun onChangeQuality(quality: Format?) {
        // Handles a rendition switch made by adaptive HLS. It is ignored unless the app chose
        // "auto", and Format ids other than the five quality names are also ignored. Each name
        // gets a nominal bps: 500, 1000, 4000, 8000, or the channel's original bitrate.
        if (quality == null) return
        if (!TextUtils.equals(currentPlayData.quality, "auto")) return
        var qualityName: String
        var bps = 0
        when (quality.id) {
            "sd" -> {
                qualityName = "sd"
                bps = 500
            }
            "hd" -> {
                qualityName = "hd"
                bps = 1000
            }
            "hd4k" -> {
                qualityName = "hd4k"
                bps = 4000
            }
            "hd8k" -> {
                qualityName = "hd8k"
                bps = 8000
            }
            "original" -> {
                qualityName = "original"
                bps = originBiterate
            }
            else -> return
        }
        // The app is told first. Media info then takes the new video size and audio format,
        // m3u8Data records the rendition for status reports, and the UA log gets the streamer
        // code, for example 3 for "hd4k".
        sendMessageToApp(PLAYER_INFO.QUALITY_AUTO_CHANGE, QualityAutoChangeInfo(quality.id))
        currentMediaData?.run {
            this.setVideoWidth(quality.width)
            this.setVideoHeight(quality.height)
            this.setAudioChannels(quality.channelCount)
            this.setAudioSampleRate(quality.sampleRate)
        }
        renderer.setMediaInfo(currentMediaData)
        m3u8Data = M3u8Data(qualityName, bps, quality.width, quality.height)
        streamer.sendLiveUALog(appToStreamerQuality(qualityName), null)
    }

    ///////////////////////////////
    // LivePlayer
    //////////////////////////////
    override fun setSignedCookie(cookie: String) {
        // Applied at once on the calling thread, not queued. hlsStreamStart needs it for PPV
        // broadcasts, and stop clears the stored copy.
        currentPlayData.signedCookie = cookie
        renderer.setSignedCookie(cookie)
    }

    override fun setBinBoutLog(value: String) {
        // Only the streamer is updated. currentPlayData.binBoutLog stays unchanged, and
        // setStreamer sends that stored value again on the next start.
        appToSdkHandler?.run { postTraced { streamer.setBinBoutLog(value) } }
    }

    override fun setChargeMode(bCharge: Boolean) {
        appToSdkHandler?.run { postTraced { streamer.setChargeMode(bCharge) } }
    }

    override fun setGraceFull(bGraceFull: Boolean) {
        isGraceFull = bGraceFull
    }

    override fun setIsDebugMode(enable: Boolean) {
        // Besides logging, the stats object's enabled flag decides whether setStreamer passes the
        // featuring and fixed-parent settings.
        appToSdkHandler?.run { postTraced {
            Logger.setDebugMode(enable)
            streamer.setIsDebugMode(enable)
            liveDebugger.isEnabled = enable
        } }
    }

    override fun setIsLiveAdPlaying(isPlaying: Boolean) {
        // Written on the caller's thread and read by insertFrame and the hlsStreamStart worker.
        // Turning it off lets the queued ad frames flush with the next frame.
        isLiveAdPlaying = isPlaying
        Logger.log(TAG, "DLCHK LiveAdPlaying $isLiveAdPlaying")
    }

    override fun setReJoin() {
        // Rewrites the stored log string so that the rejoin entry with value false becomes the
        // same entry with value true; the two keys differ only in that value. If the false form is
        // absent nothing changes, and the streamer sees the result at the next setStreamer.
        val clientKey = StringBuilder().append("is_rejoin").append('\u0006').append('=')
            .append('\u0006').append("true").toString()
        val serverKey = StringBuilder().append("is_rejoin").append('\u0006').append('=')
            .append('\u0006').append("false").toString()
        currentPlayData.apply {
            binBoutLog = binBoutLog.replace(serverKey, clientKey)
        }
    }

    override fun setEnableFeaturing(enable: Boolean) {
        appToSdkHandler?.run { postTraced {
            // Stored as well as sent, so the value carries into the next setStreamer call, which
            // sends it only in debug mode.
            currentPlayData.isEnableFeaturing = enable
            streamer.setEnableFeaturing(enable)
        } }
    }

    override fun setFixedParent(fixed: Boolean, ip: String, port: Int) {
        currentPlayData.isFixedParent = fixed
        val ipTmp = ip.split(".")
        if (ipTmp.size != 4) return
        currentPlayData.fixedParentIP =
            ipTmp[0].toLong() or (ipTmp[1].toLong() shl 8) or (ipTmp[2].toLong() shl 16) or (ipTmp[3].toLong() shl 24)
        // The port's two low bytes are swapped: 8080 (0x1F90) gives low 16 bits of 0x901F.
        currentPlayData.fixedParentPort = port shr 8 or (port shl 8)
    }

    override fun processCommand(command: LiveCommand) {
        Logger.log(TAG, "processCommand:$command")
        // TalkOn commands run at once on the caller's thread, and all other commands are queued on
        // the app-to-SDK thread and handled in order. After release the handler is null, so those
        // commands are dropped until build.
        if (command is TalkOnCommand) {
            talkOn.processCommand(command)
        } else {
            appToSdkHandler?.run { postTraced {
                when (command) {
                    is LiveCommand.Start -> start(command)
                    is LiveCommand.ReStart -> restart(command)
                    is LiveCommand.Quality -> changeQuality(command)
                    is LiveCommand.Volume -> setVolume(command)
                    is LiveCommand.Mute -> mute(command)
                    is LiveCommand.StartHls -> startHls(command)
                    is LiveCommand.Stop -> stop()
                    is LiveCommand.WifiMode -> setWiFiMode(command)
                    is LiveCommand.AutoQualityRange -> setAutoQualityRange(command)
                    is LiveCommand.LowLatency -> setLowLatency(command)
                    is LiveCommand.LiveUA -> sendLiveUALog(command)
                }
            } }
        }
    }

    override val playerStatusInfo: PlayerStatusData
        get() {
            // Same fallback as getPlayerStatusData, without the HLS rendition override or the
            // first-buffer flag.
            val ret = streamer.playerStatusInfo ?: PlayerStatusData()
            if (ret.realQuality == 0) {
                ret.realQuality = appToStreamerQuality(currentPlayData.quality)
            }
            return ret
        }

    override fun setCallback(callback: Handler) {
        // Also given to the renderer and LiveTalkOn; release clears all three.
        playerCallback = callback
        renderer.setCallback(callback)
        talkOn.setCallback(callback)
    }

    fun getId(): String {
        return id
    }

    fun build(context: Context, data: BuilderData) {
        // Recreates both handler threads if release removed them. context is stored at once, but
        // the rest is queued and skipped while playing, so a build during playback does not change
        // the session data.
        if (appToSdkHandler == null) {
            val sdkToAppThread = HandlerThread("SDKToApp_Player_$id", Process.THREAD_PRIORITY_DISPLAY)
            sdkToAppThread.start()
            sdkToAppHandler =
                LoggingHandler(sdkToAppThread.looper)
                { msg ->
                    playerCallback?.obtainMessage(msg.what, msg.obj)?.sendToTarget()
                    true
                }
            val appToSdkThread = HandlerThread("AppToSDK_Player_$id")
            appToSdkThread.start()
            appToSdkHandler = LoggingHandler(appToSdkThread.looper)
        }
        this.context = context
        appToSdkHandler?.apply {
            postTraced {
                Logger.log(TAG, "isPlaying:$isPlaying")
                if (isPlaying) return@postTraced
                currentPlayData = PlayData(data)
                streamer.apply {
                    // The streamer registers this player as its callback before init. The renderer
                    // and LiveTalkOn report through sdkToAppHandler, whose callback copies their
                    // messages into playerCallback.
                    callbackRegistration(this@LivePlayerImpl)
                    setContext(this@LivePlayerImpl.context)
                    init()
                }
                renderer.init(
                    this@LivePlayerImpl.context,
                    this@LivePlayerImpl,
                    mainHandler,
                    sdkToAppHandler,
                    currentPlayData.deviceType
                )
                talkOn.init(context, sdkToAppHandler, streamer)
            }
        }
    }

    override fun release() {
        // Queued behind earlier commands. The SDK-to-app thread is shut down first, so events
        // raised during teardown are not delivered, and the callbacks are cleared before the
        // streamer is stopped and uninitialised.
        appToSdkHandler?.run { postTraced {
            Logger.log(TAG, "in")
            isPlaying = false
            isNonstopWaiting = false
            liveDebugger.reset()
            sdkToAppHandler?.quitAndClear()
            sdkToAppHandler = null
            isChangedAdaptiveList = false
            renderer.apply {
                stop()
                setCallback(null)
                release()
            }
            talkOn.setCallback(null)
            talkOn.stop(true)
            playerCallback = null
            streamer.apply {
                stop()
                disconnectGateway()
                uninit()
                callbackUnRegistration()
                setContext(null)
            }
            this@LivePlayerImpl.context = null
            // The app-to-SDK thread is quit from inside its own task as the last step. Both
            // handlers are null afterwards, so later posts do nothing until build.
            appToSdkHandler?.quitAndClear()
            appToSdkHandler = null
        } }
    }

    override fun setSurface(surface: Surface?) {
        // Unlike the two-argument overload, this runs at once on the calling thread without the
        // isPlaying check; the view callbacks below use it.
        Logger.log(TAG, "setSurface $surface isPlaying:$isPlaying, isValid:${surface?.isValid}")
        renderer.setSurface(surface)
    }

    override fun getPlayerView(context: Context, isTextureView: Boolean): View? =
        if (!isTextureView) {
            // Reuses playerView when it is already the requested kind and creates a new one
            // otherwise; a replaced view is not detached from its parent here.
            if (playerView == null || playerView is TextureView) {
                playerView = SurfaceView(context)
                (playerView as SurfaceView).holder.addCallback(object : SurfaceHolder.Callback {
                    override fun surfaceCreated(holder: SurfaceHolder) {
                        // The holder's surface is attached when it is created and detached when it
                        // is destroyed.
                        setSurface(holder.surface)
                    }

                    override fun surfaceChanged(
                        holder: SurfaceHolder,
                        format: Int,
                        width: Int,
                        height: Int,
                    ) {
                    }

                    override fun surfaceDestroyed(holder: SurfaceHolder) {
                        setSurface(null)
                    }
                })
            }
            playerView
        } else {
            if (playerView == null || playerView is SurfaceView) {
                playerView = TextureView(context)
                (playerView as TextureView).surfaceTextureListener = object :
                    TextureView.SurfaceTextureListener {
                    // Kept so that the Surface wrapping the texture can be released when the
                    // texture goes away.
                    private var playerSurface: Surface? = null

                    override fun onSurfaceTextureAvailable(
                        surface: SurfaceTexture,
                        width: Int,
                        height: Int,
                    ) {
                        playerSurface = Surface(surface)
                        setSurface(playerSurface)
                    }

                    override fun onSurfaceTextureSizeChanged(
                        surface: SurfaceTexture,
                        width: Int,
                        height: Int,
                    ) {
                    }

                    override fun onSurfaceTextureDestroyed(surface: SurfaceTexture): Boolean {
                        setSurface(null)
                        // Released once the renderer has dropped it; TextureView releases the texture.
                        playerSurface?.release()
                        return true
                    }

                    override fun onSurfaceTextureUpdated(surface: SurfaceTexture) {}
                }
            }
            playerView
        }
}
