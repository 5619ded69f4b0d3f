/*
 * Receives audio and video frames from a local WebSocket server, parses each frame's little-endian
 * header and forwards the frame to a SimplePlayer, reporting state changes to a PlayerListener.
 * The socket listener drops out-of-order frames. It reads the ADTS header of the first usable
 * audio frame and the SPS size of the first usable video frame. Once both are known, it sends the
 * start command and begins a 500 ms check loop on a dedicated handler thread. That loop feeds the
 * adaptive monitor, reports network state and seeks when audio and video timestamps drift apart.
 * Play or pause requested before both tracks are ready is held in pendingPlayState. release quits
 * the check thread and drops the player, so nothing works after it.
 */
package com.zenvora.live.player

import android.content.Context
import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import android.os.Message
import android.util.Log
import android.view.SurfaceHolder
import android.view.SurfaceView
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import app.util.SpsParser
import app.util.log
import com.pelvanex.mobile.sdk.player.live.SimplePlayer
import com.pelvanex.mobile.sdk.player.live.input.SimpleCommand
import com.google.gson.Gson
import listener.PlayerListener
import playerfactory.createPlayer
import media.websocket.MediaInfo
import media.websocket.MediaPlaylistInfo
import media.websocket.MediaWebSocketServer
import media.websocket.ReceiveInfo
import media.websocket.SocketListener
import media.websocket.StreamSegmentInfo
import java.math.BigInteger
import java.net.InetSocketAddress
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.util.Collections
import java.util.Random
import kotlin.math.max
import kotlin.math.min

class PortablePlayer(private val context: Context, private val listener: PlayerListener) {
    private val tag = PortablePlayer::class.java.simpleName
    /**
     * Nullable because release sets it to null; after that every player?. call does nothing.
     */
    private var player: SimplePlayer? = createPlayer()
    private var adaptiveMonitor: AdaptiveMonitor? = AdaptiveMonitor(listener)
    private val startCommand = SimpleCommand.Start()
    private var bufferingStarted = false
    private var wsPort = -1
    /**
     * -1 means not started (both tracks not yet ready, or after stop/release), 1 means playing and
     * 0 means paused. Frames reach the player only in states 0 and 1.
     */
    var playState = -1
        private set
    /**
     * Holds a pause (0) or resume (1) that arrived while playState was -1. The frame callback that
     * finds both tracks ready applies it, defaulting to 1.
     */
    private var pendingPlayState = -1
    // Written on the socket thread and read on the check's handler thread.
    @Volatile private var seeking = false
    /**
     * Synchronized because video pts values are added on the socket thread and read and cleared on
     * the check thread.
     */
    private val ptsHistory: MutableList<Long> = Collections.synchronizedList(ArrayList<Long>())
    /**
     * Compared per track type so that a frame with a lower pts than the previous one of its type
     * is dropped. stop resets both fields to 0 for the next stream.
     */
    private var lastAudioPts = 0L
    private var lastVideoPts = 0L
    private var audioMediaInfo: MediaInfo? = null
    private var videoMediaInfo: MediaInfo? = null
    private var adaptive = false
    private var buffering = false
    private var avSyncOffsetMs = 0
    private var startBufferMs = 0
    private var bufferTimeMs = 0
    private var bitrate = 0
    private var audioReceived = false
    private var videoReceived = false
    /**
     * Time of the first media info after the last check reset. It lets runCheck proceed after 1000
     * ms even if only one track reported.
     */
    private var firstFrameTime = 0L
    private var lastNetworkReportTime = 0L
    private var audioOnly = false
    private var audioReady = false
    private var videoReady = false
    /**
     * Compared before being incremented in startWSServer. onStart clears it, so the limit only
     * applies to consecutive failures.
     */
    private var serverStartAttempts = 0
    private var wsServer: MediaWebSocketServer? = null
    private val eventNames = mutableListOf<String>()
    var webSocketState = -1
        private set

    /**
     * Runs on the bufferCheckHandlerThread created in init; all runCheck calls execute there.
     */
    private val handler: Handler

    private val wsListener = object : SocketListener {
        override fun onOpen() {
            webSocketState = 2
            listener.sendWebSocketStateChanged(WebSocketResult(2, wsPort, "", 1001))
            log(Log.DEBUG, tag, "onOpen called")
        }

        override fun onClose() {
            webSocketState = 3
            log(Log.DEBUG, tag, "onClose called")
            listener.sendWebSocketStateChanged(WebSocketResult(3, wsPort, "", 1002))
        }

        // A message containing "already" triggers a restart on a random port, which counts toward
        // the attempt limit. Any other error is reported as state 4.
        override fun onError(error: String?) {
            webSocketState = 4
            log(Log.DEBUG, tag, "onError called")
            if (error?.contains("already") == true) {
                startWSServer()
            } else {
                listener.sendWebSocketStateChanged(WebSocketResult(4, wsPort, error ?: "", -1002))
            }
        }

        override fun onStart() {
            webSocketState = 1
            log(Log.DEBUG, tag, "onStart called")
            // A server that started counts no failed attempts.
            serverStartAttempts = 0
            listener.sendWebSocketStateChanged(WebSocketResult(1, wsPort, "", 1000))
        }

        // The fixed header is two shorts, two ints (header and payload sizes), three longs (the
        // middle one is the timestamp), an int, a one-byte type character, a long pts, a long, an
        // int and a long. These fields total 69 bytes and are followed by headerSize extra bytes
        // and then the payload.
        override fun onMessageBytes(buffer: ByteBuffer?) {
            if (buffer == null) return
            buffer.order(ByteOrder.LITTLE_ENDIAN)
            buffer.short
            buffer.short
            val headerSize = buffer.int
            val payloadSize = buffer.int
            buffer.long
            val timestamp = buffer.long
            buffer.long
            buffer.int
            val type = buffer.get().toInt().toChar().toString()
            val pts = buffer.long
            buffer.long
            buffer.int
            buffer.long
            // Sizes come from the sender, so both are range-checked against the bytes left before
            // the position moves or an array is allocated.
            if (headerSize < 0 || headerSize > buffer.remaining()) {
                log(Log.DEBUG, tag, "invalid header size: $headerSize")
                return
            }
            // skip the header bytes
            buffer.position(buffer.position() + headerSize)
            if (payloadSize < 0 || payloadSize > buffer.remaining()) {
                log(Log.DEBUG, tag, "invalid payload size: $payloadSize")
                return
            }
            val payload = ByteArray(payloadSize)
            buffer.get(payload)

            // Only "A" and "I" frames are ordered by pts; frames of any other type skip these
            // checks.
            if (type.equals("A", ignoreCase = true) && pts < lastAudioPts) {
                log(Log.DEBUG, tag, "A frame received: $pts, lastAudioPts: $lastAudioPts")
                return
            }
            if (type.equals("I", ignoreCase = true) && pts < lastVideoPts) {
                log(Log.DEBUG, tag, "I frame received: $pts, lastVideoPts: $lastVideoPts")
                return
            }

            val frame = SimpleCommand.InsertFrame(pts, type, payloadSize, payload, timestamp)
            // Only the first parseable frame of each track configures the start command. A frame
            // that fails to parse leaves its flag false, so the next frame of that type tries
            // again.
            if (!audioReady && type.equals("A", ignoreCase = true)) {
                checkAudioFrame(payload)
            } else if (!videoReady && type.equals("I", ignoreCase = true)) {
                checkVideoFrame(payload)
            }

            // Runs after the readiness checks, so the frame that completes readiness is itself
            // forwarded when the resulting state is 0 or 1.
            if (audioReady && videoReady && playState == -1) {
                playState = if (pendingPlayState == -1) 1 else pendingPlayState
                pendingPlayState = -1
            }

            if (type.equals("A", ignoreCase = true)) {
                lastAudioPts = pts
            } else if (type.equals("I", ignoreCase = true)) {
                // While seeking, video pts values are collected for runCheck's gap test.
                if (seeking) ptsHistory.add(pts)
                lastVideoPts = pts
            }

            // Frames that arrive while playState is -1 are parsed but not played.
            if (playState == 1 || playState == 0) {
                player?.processCommand(frame)
            }
        }

        // Audio info is taken only from non-P2P playlist packets and video info only from "frag"
        // packets on the MAIN track. Other packets are ignored.
        override fun onMediaInfo(media: MediaInfo) {
            if (!media.receiveInfo.isP2P && media.packetType == "playlist" && media.trackType.equals("AUDIO", ignoreCase = true)) {
                if (!audioReceived && !videoReceived) firstFrameTime = System.currentTimeMillis()
                audioReceived = true
                audioMediaInfo = media
            } else if (media.packetType == "frag" && media.trackType.equals("MAIN", ignoreCase = true)) {
                if (!audioReceived && !videoReceived) firstFrameTime = System.currentTimeMillis()
                videoReceived = true
                videoMediaInfo = media
            }
        }
    }

    /**
     * The player's buffering and playback callbacks are delivered on the main looper. The buffer
     * checks run on a separate handler thread that lives until release.
     */
    init {
        player?.let {
            it.init(context)
            val playerHandler = object : Handler(Looper.getMainLooper()) {
                override fun handleMessage(msg: Message) {
                    when (msg.what) {
                        1001 -> sendBuffering(true)
                        1002 -> sendBuffering(false)
                        1004 -> listener.sendVideoPlaybackStateChanged(true)
                    }
                }
            }
            it.setCallback(playerHandler)
        }
        val thread = HandlerThread("bufferCheckHandlerThread")
        thread.start()
        handler = Handler(thread.looper)
    }

    /**
     * Hex-encodes the first four payload bytes. Only a payload whose hex begins with "fff" is
     * parsed, and only then does audio become ready.
     */
    private fun checkAudioFrame(payload: ByteArray) {
        log(Log.DEBUG, tag, "checkAudioFrame called")
        if (payload.size < 4) return
        val hexBuilder = StringBuilder()
        for (i in 0 until 4) {
            var h = (payload[i].toInt() and 0xFF).toString(16)
            if (h.length == 1) h = "0$h"
            hexBuilder.append(h)
        }
        val hex = hexBuilder.toString()
        if (hex.startsWith("fff")) {
            listener.sendVideoLoadStartEvent()
            // ADTS header: sampling frequency index and channel configuration bits
            val bits = BigInteger(hexBuilder.toString(), 16).toString(2)
            val samplingIndex = bits.substring(18, 22).toInt(2)
            val channelCount = bits.substring(23, 26).toInt(2)
            startCommand.channels = channelCount
            val sampleRate = SpsParser.SamplingFrequency.fromIndex(samplingIndex)
            startCommand.sampleRate = sampleRate.hertz
            audioReady = true
            checkMediaData()
        }
    }

    companion object {
        private fun onViewLayout(
            player: PortablePlayer,
            v: View?,
            left: Int,
            top: Int,
            right: Int,
            bottom: Int,
            oldLeft: Int,
            oldTop: Int,
            oldRight: Int,
            oldBottom: Int
        ) {
            log(Log.DEBUG, player.tag, "setup view $left $top $right $bottom")
        }

        /**
         * Runs on the check thread. It does work only while playing and once both tracks have
         * reported media info, or once 1000 ms have passed since the first report. It always
         * reschedules itself.
         */
        private fun runCheck(player: PortablePlayer) {
            if (player.playState == 1 && (
                        (player.audioReceived && player.videoReceived) ||
                                (player.firstFrameTime > 0L &&
                                        System.currentTimeMillis() - player.firstFrameTime >= 1000L))) {

                // Resetting the flags makes each pass wait for fresh media info.
                player.audioReceived = false
                player.videoReceived = false
                player.firstFrameTime = 0L

                val video = player.videoMediaInfo
                // Missing nested parts are replaced with empty defaults so the fields below can be
                // read.
                val videoInfo = video?.copy(
                    mediaPlaylistInfo = video.mediaPlaylistInfo ?: MediaPlaylistInfo(),
                    receiveInfo = video.receiveInfo ?: ReceiveInfo(),
                    segmentInfo = video.segmentInfo ?: StreamSegmentInfo()
                )

                val bwEstimate = videoInfo?.estimate ?: 0
                // A negative estimate keeps the previous bitrate, and a missing video info counts
                // as 0.
                player.bitrate = if (bwEstimate < 0) player.bitrate else bwEstimate

                val bufferRemain = player.computeRemainBuffer().toInt()
                val adaptiveInfo = AdaptiveInfo(
                    bufferRemain,
                    videoInfo?.receiveInfo?.size ?: 0,
                    player.bitrate,
                    videoInfo?.segmentInfo?.duration ?: 0.0f,
                    player.audioMediaInfo?.mediaPlaylistInfo?.copy() ?: MediaPlaylistInfo()
                )

                player.adaptiveMonitor?.addInfo(adaptiveInfo)
                player.videoMediaInfo = MediaInfo()
                player.audioMediaInfo = MediaInfo()

                // The pts gap is divided by 10000. For example, video pts 5,000,000 and audio pts
                // 4,800,000 give 200,000 / 10000 = 20.
                val delay = ((max(player.lastVideoPts, player.lastAudioPts) - min(player.lastVideoPts, player.lastAudioPts)) / 10000).toInt()
                val remain = player.player?.getRemainBuffered() ?: 0L
                val curPos = player.player?.getBufferedPosition() ?: 0L

                // Limits network reports to at most one per 1000 ms.
                if (player.lastNetworkReportTime + 1000 < System.currentTimeMillis()) {
                    player.lastNetworkReportTime = System.currentTimeMillis()
                    player.listener.sendNetworkUnstable(adaptiveInfo.currentBuffer, delay)
                }

                // avSyncOffsetMs starts at 0, so until it is set any delay, including 0, turns
                // seeking on.
                if (delay >= player.avSyncOffsetMs && !player.seeking) {
                    player.seeking = true
                }

                // Seeks only when at least 5 video pts were collected, more than bufferTimeMs is
                // buffered, and the collected span divided by 10000 is at most 6500. For example,
                // curPos 10000 and bufferTimeMs 2000 seek to 8000.
                if (player.seeking && player.ptsHistory.size >= 5 && remain > player.bufferTimeMs) {
                    val gap = (player.ptsHistory.last() - player.ptsHistory.first()) / 10000
                    if (gap <= 6500L) {
                        player.seeking = false
                        val seekPos = curPos - player.bufferTimeMs
                        player.player?.processCommand(SimpleCommand.SeekTo(seekPos))
                    }
                    // The history is cleared whether or not the seek happened, so the next attempt
                    // collects new values.
                    player.ptsHistory.clear()
                }
            }
            player.scheduleCheck()
        }
    }

    private fun scheduleCheck() {
        handler.postDelayed({ runCheck(this) }, 500L)
    }

    /**
     * Called from both frame checks; it acts only once both flags are set. Pending checks are
     * removed first so only one check loop runs.
     */
    private fun checkMediaData() {
        log(Log.DEBUG, tag, "checkMediaData called audio:$audioReady, video:$videoReady")
        if (videoReady && audioReady) {
            log(Log.DEBUG, tag, "channel:${startCommand.channels}, sampleRate:${startCommand.sampleRate}, resolution:${startCommand.width}x${startCommand.height}")
            player?.processCommand(startCommand)
            handler.removeCallbacksAndMessages(null)
            scheduleCheck()
        }
    }

    /**
     * findSpsSize returns null when no size is found. In that case video stays not ready and the
     * next "I" frame is tried.
     */
    private fun checkVideoFrame(payload: ByteArray) {
        log(Log.DEBUG, tag, "checkVideoFrame called")
        val spsParser = SpsParser()
        spsParser.findSpsSize(payload)?.let { (width, height) ->
            startCommand.width = width
            startCommand.height = height
            listener.sendVideoLoad(startCommand.width, startCommand.height)
            videoReady = true
            checkMediaData()
        }
    }

    private fun computeAudioBuffer(): Long = player?.getRemainBuffered() ?: 0L

    /**
     * Subtracts the pts gap (divided by 10000) from the player's remaining buffer and floors the
     * result at 0. For example, remaining 500 with gap 20 gives 480, and remaining 10 with gap 20
     * gives 0. A non-positive remaining value is returned unchanged.
     */
    private fun computeRemainBuffer(): Long {
        val delayMs = ((max(lastVideoPts, lastAudioPts) - min(lastVideoPts, lastAudioPts)) / 10000).toInt()
        val remain = player?.getRemainBuffered() ?: 0L
        return if (remain > 0) {
            val calc = remain - delayMs
            if (calc < 0) 0L else calc
        } else remain
    }

    /**
     * Computed the same way as computeRemainBuffer.
     */
    private fun computeVideoBuffer(): Long {
        val delayMs = ((max(lastVideoPts, lastAudioPts) - min(lastVideoPts, lastAudioPts)) / 10000).toInt()
        val remain = player?.getRemainBuffered() ?: 0L
        return if (remain > 0) {
            val calc = remain - delayMs
            if (calc < 0) 0L else calc
        } else remain
    }

    /**
     * Called on the main looper from the player's messages. The first call while playing passes
     * startBufferMs to the monitor, and later calls pass bufferTimeMs. The buffering field is
     * updated even when not playing.
     */
    private fun sendBuffering(isBuffering: Boolean) {
        log(Log.DEBUG, tag, "sendBuffering called $isBuffering")
        if (playState == 1) {
            if (!bufferingStarted) {
                bufferingStarted = true
                adaptiveMonitor?.setBufferTimes(startBufferMs)
            } else {
                adaptiveMonitor?.setBufferTimes(bufferTimeMs)
            }
            listener.sendVideoBuffer(isBuffering)
        }
        buffering = isBuffering
    }

    fun adaptiveMode(mode: Boolean) {
        log(Log.DEBUG, tag, "adaptiveMode $mode")
        adaptive = mode
        adaptiveMonitor?.setEnabled(mode)
    }

    /**
     * Repeating the current mode sends no command.
     */
    fun audioMode(mode: Boolean) {
        if (audioOnly == mode) return
        player?.processCommand(SimpleCommand.ChangeMode(mode))
        audioOnly = mode
    }

    fun avSyncOffset(offset: Int) {
        log(Log.DEBUG, tag, "avSyncOffset called $offset")
        avSyncOffsetMs = offset
    }

    fun backgroundMode(isBackground: Boolean) {
        log(Log.DEBUG, tag, "backgroundMode $isBackground")
    }

    /**
     * Also used in runCheck as the buffered amount needed before a seek and as the distance to
     * seek back.
     */
    fun bufferTimeMs(time: Int) {
        log(Log.DEBUG, tag, "bufferTimeMs called $time")
        startCommand.bufferMillis = time
        bufferTimeMs = time
    }

    /**
     * Returns an empty string when adaptive mode is off.
     */
    fun getAdaptiveState(): String {
        if (!adaptive) return ""
        return adaptiveMonitor?.qualityMessage ?: ""
    }

    fun getCurrentBitrate(): String {
        // The bitrate is divided by 1024, so 2,048,000 becomes {"estimate":2000}, and a
        // non-positive bitrate becomes 0.
        val kbps = if (bitrate > 0) bitrate / 1024 else 0
        val result = mapOf("estimate" to kbps)
        return Gson().toJson(result)
    }

    fun getPlayerView(): View? = player?.getPlayerView(false)

    fun getPlayerViewId(): Int = if (player?.getPlayerView(false) != null) -1234 else -1

    fun getRemainAudioBuffer(): Long = computeAudioBuffer()

    fun getRemainBuffer(): Long = computeRemainBuffer()

    fun getRemainVideoBuffer(): Long = computeVideoBuffer()

    /**
     * Stores each event name only once.
     */
    fun on(eventName: String) {
        log(Log.DEBUG, tag, "on method called $eventName")
        if (!eventNames.contains(eventName)) {
            eventNames.add(eventName)
        }
    }

    /**
     * Before playback starts, only the request is stored; no listener event or player command is
     * sent.
     */
    fun pause() {
        log(Log.DEBUG, tag, "pause method called")
        if (playState != -1) {
            playState = 0
            if (adaptive) adaptiveMonitor?.reset()
            listener.sendVideoPlaybackStateChanged(false)
            player?.processCommand(SimpleCommand.Pause)
        } else {
            pendingPlayState = 0
        }
    }

    /**
     * Removes pending checks, then quits the check thread's looper. Later scheduleCheck calls post
     * to a dead looper. The player is released and nulled, and the listener is told.
     */
    fun release() {
        log(Log.DEBUG, tag, "release method called")
        handler.removeCallbacksAndMessages(null)
        handler.looper.quitSafely()
        audioReady = false
        videoReady = false
        playState = -1
        pendingPlayState = -1
        stopWSServer()
        player?.release()
        player = null
        adaptiveMonitor?.setEnabled(false)
        adaptiveMonitor?.stop()
        adaptiveMonitor = null
        listener.onReleaseCalled()
        webSocketState = -1
        log(Log.DEBUG, tag, "release Success")
    }

    fun resume() {
        log(Log.DEBUG, tag, "resume method called")
        if (playState != -1) {
            playState = 1
            if (adaptive) adaptiveMonitor?.start()
            listener.sendVideoPlaybackStateChanged(true)
            player?.processCommand(SimpleCommand.Play)
        } else {
            pendingPlayState = 1
        }
    }

    /**
     * Moves the player's render view into the given layout so that it fills the layout and is
     * drawn on top.
     */
    fun setupRenderViewId(view: FrameLayout) {
        player?.let {
            val renderView = it.getPlayerView(false)
            renderView?.let {
                // A view can have only one parent, so it is detached from any previous container
                // before being added.
                if (it.parent != null) {
                    (it.parent as ViewGroup).removeView(it)
                }
                view.addView(it, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                view.bringChildToFront(it)
                log(Log.DEBUG, tag, "setup view")
                view.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                    override fun onLayoutChange(
                        v: View?,
                        left: Int,
                        top: Int,
                        right: Int,
                        bottom: Int,
                        oldLeft: Int,
                        oldTop: Int,
                        oldRight: Int,
                        oldBottom: Int
                    ) {
                        onViewLayout(this@PortablePlayer, v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom)
                    }
                })
                (it as? SurfaceView)?.holder?.addCallback(object : SurfaceHolder.Callback {
                    override fun surfaceCreated(holder: SurfaceHolder) {
                        log(Log.DEBUG, tag, "SurfaceCreated")
                    }

                    override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {
                        log(Log.DEBUG, tag, "SurfaceChanged $width $height")
                    }

                    override fun surfaceDestroyed(holder: SurfaceHolder) {
                        log(Log.DEBUG, tag, "Surface Destroyed")
                    }
                })
            }
        }
    }

    fun start() {
        log(Log.DEBUG, tag, "start method called")
    }

    fun startBufferTimeMs(time: Int) {
        log(Log.DEBUG, tag, "startBufferTimeMs called $time")
        startCommand.startBufferMillis = time
        startBufferMs = time
    }

    /**
     * Any running server is stopped first. Returns false without starting once the attempt count
     * exceeds 5.
     */
    @JvmOverloads
    fun startWSServer(port: Int = 0): Boolean {
        if (wsServer != null) stopWSServer()
        // The check reads the count before incrementing it. Counts 0 through 5 start a server, so
        // the seventh consecutive call fails with state 4.
        if (serverStartAttempts++ > 5) {
            listener.sendWebSocketStateChanged(WebSocketResult(4, wsPort, "server open failed", -9999))
            return false
        } else {
            // A requested port is taken; otherwise, and on a retry, a random one.
            wsPort = if (port > 0) port else Random().nextInt(21001) + 9000
            log(Log.DEBUG, tag, "startWSServer method called $wsPort")
            wsServer = MediaWebSocketServer(InetSocketAddress(wsPort), wsListener).apply { this.start() }
            return true
        }
    }

    /**
     * Returns to the not-started state. The next stream must pass the audio and video readiness
     * checks again before frames reach the player.
     */
    fun stop() {
        log(Log.DEBUG, tag, "stop method called")
        audioReady = false
        videoReady = false
        playState = -1
        pendingPlayState = -1
        // A new stream's timestamps start over.
        lastAudioPts = 0L
        lastVideoPts = 0L
        player?.processCommand(SimpleCommand.Stop)
    }

    /**
     * The reference is cleared in finally, so a failed stop still lets startWSServer create a new
     * server.
     */
    fun stopWSServer() {
        try {
            wsServer?.stop(1000)
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            wsServer = null
        }
    }

    fun updateViewSize(width: Float, height: Float) {
        log(Log.DEBUG, tag, "updateViewSize method called $width x $height")
    }

    fun volume(vol: Float) {
        log(Log.DEBUG, tag, "volume method called")
        player?.processCommand(SimpleCommand.Volume(vol))
    }
}
