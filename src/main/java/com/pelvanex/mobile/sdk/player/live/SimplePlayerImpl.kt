/*
 * Implements SimplePlayer by driving a LiveRenderer from commands. Start either prepares raw H.264
 * playback fed by InsertFrame commands or starts HLS playback from a URL, and later commands
 * toggle play, mute, volume, seek and audio-only mode. Renderer events come back through the
 * ILiveRenderer callbacks and are forwarded to the app's Handler on a dedicated SDK-to-app thread,
 * while release and debug-mode changes run on a separate app-to-SDK thread. The isPlaying flag
 * makes a second Start a no-op and makes Stop, Mute and Volume do nothing until Start has run.
 * init must supply a Context before getPlayerView, whose surface callbacks hand each Surface to
 * the renderer.
 */
package com.pelvanex.mobile.sdk.player.live

import android.content.Context
import android.graphics.SurfaceTexture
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

import com.pelvanex.mobile.sdk.player.live.data.MediaData
import com.pelvanex.mobile.sdk.player.live.data.PacketData
import com.pelvanex.mobile.sdk.player.live.input.SimpleCommand
import com.pelvanex.mobile.sdk.player.live.renderer.LiveRenderer
import com.pelvanex.mobile.sdk.player.live.view.PlayerSurfaceView
import com.pelvanex.mobile.sdk.player.live.view.PlayerTextureView

import app.log.LoggingHandler
import app.log.Logger

import format.QualityInfo

import player.stats.PlayerStats

class SimplePlayerImpl(val id: String): SimplePlayer, LiveRenderer.ILiveRenderer {

    /**
     * Including id in the tag keeps log lines from several player instances apart; the renderer is
     * given the same tag.
     */
    private val TAG = "SDK_Player_$id"

    init {
        Logger.debug(TAG, "in")
    }

    private val renderer = LiveRenderer(TAG)
    private var buffer = LivePlayerBuffer()
    /**
     * Collects packet, buffering and buffer-time statistics; setIsDebugMode enables or disables
     * it.
     */
    private val liveDebugger = PlayerStats()

    private var context: Context? = null
    private var mainHandler: Handler = Handler(Looper.getMainLooper())
    /**
     * Handler() binds to the Looper of the constructing thread and throws if that thread has none,
     * so the player must be created on a Looper thread; setCallback replaces it and release clears
     * it.
     */
    private var playerCallback: Handler? = Handler()
    private var sdkToAppHandler: LoggingHandler? = null
    private var appToSdkHandler: LoggingHandler? = null

    /**
     * Set by start and cleared by stop and release; it turns a repeated Start or Stop into a no-op
     * and blocks mute and volume changes while idle.
     */
    private var isPlaying = false

    /**
     * Runs after the property initialisers above, so playerCallback already exists when the relay
     * thread is created.
     */
    init {
        HandlerThread("SDKToApp_Player_$id", Process.THREAD_PRIORITY_DISPLAY).run {
            start()
            // Each Message handled here is copied onto playerCallback with its what and obj;
            // nothing is sent once playerCallback is null.
            sdkToAppHandler = LoggingHandler(looper) {
                playerCallback?.obtainMessage(it.what, it.obj)?.sendToTarget()
                true
            }
        }
        // This thread runs at default priority, unlike the display-priority relay thread, and
        // serialises the release and debug-mode tasks.
        HandlerThread("AppToSDK_Player_$id").run {
            start()
            appToSdkHandler = LoggingHandler(looper)
        }
        Logger.debug(TAG, "out")
    }

    /**
     * Audio-only requests the "audio" quality and anything else "hd4k"; the quality is set first,
     * then changeMode is called.
     */
    private fun changeMode(commnad: SimpleCommand.ChangeMode) {
        if(commnad.isAudioOnly) {
            renderer.setVideoQuality("audio")
        } else {
            renderer.setVideoQuality("hd4k")
        }
        renderer.changeMode()
    }


    private fun hlsStreamStart(m3u8Url: String) {
        Logger.debug(TAG, "m3u8Url:" + m3u8Url)
        if (TextUtils.isEmpty(m3u8Url)) return

        // Uses the buffer's default minimum buffer time rather than the Start command's
        // bufferMillis, together with an empty third argument and the mobile device type.
        renderer.startHLSPlay(m3u8Url, buffer.DEFAULT_MIN_BUFFER_MS, "", LivePlayerDefine.DEVICE_TYPE.ANDROID_MOBILE)
    }

    private fun insertFrame(data: SimpleCommand.InsertFrame) {
        val inserData = PacketData()
        inserData.setSize(data.size)
        inserData.setFrameType(data.frameType)
        inserData.setPts(data.pts)
        // copyOf gives the packet its own array, so the caller may reuse its buffer after the
        // command returns.
        inserData.setMediaBuffer(data.mediaBuffer.copyOf())
        inserData.setSequenceNumber(data.sequenceNumber.toInt())

        renderer.insertFrame(inserData)
        liveDebugger.onPacket(inserData)
        // Microseconds become milliseconds: 250000 us buffered is reported as 250.
        liveDebugger.setBufferTime(renderer.getBufferedDurationUs() / 1000)
    }

    private fun mute(command : SimpleCommand.Mute) {
        // A Mute sent before Start is dropped, not applied later.
        if(!isPlaying) {
            return
        }
        if(command.enable) {
            renderer.mute()
        } else {
            renderer.unmute()
        }
    }

    // 1001: buffering started, 1002: buffering ended
    override fun onBufferingStateChange(bufferingState: Int, bFirstTime: Boolean) {
        if(bufferingState == LivePlayerDefine.PLAYER_INFO.BUFFERING_START) {
            Logger.debug(TAG, "DLCHK BUFFERING_START")
            liveDebugger.onBuffering()
        }
        if(bufferingState == LivePlayerDefine.PLAYER_INFO.BUFFERING_END) {
            Logger.debug(TAG, "DLCHK BUFFERING_END isFirstBuffering:" + bFirstTime)
            buffer.checkBufferingCount()
        }
        // Every state, including ones that match neither constant, is forwarded to the app with no
        // payload.
        sendMessageToApp(bufferingState, null)

    }

    /**
     * Only logs; quality changes are not passed on to the app here.
     */
    override fun onChangeQuality(quality: QualityInfo?) {
        Logger.debug(TAG, "in")
    }

    override fun onFirstBufferInfo() {
        Logger.debug(TAG, "in")
        sendMessageToApp(LivePlayerDefine.PLAYER_INFO.FIRST_BUFFER, null)
    }

    override fun onQualityDown(isQualityDown: Boolean) {
        Logger.debug(TAG, "in")
    }

    private fun seekTo(command: SimpleCommand.SeekTo) {
        renderer.seekTo(command.positionMs)
    }

    private fun sendMessageToApp(what : Int, obj : Any?) {
        // Posting keeps delivery on the SDK-to-app thread; once release has nulled the handler,
        // messages are dropped.
        sdkToAppHandler?.post {
            playerCallback?.obtainMessage(what, obj)?.sendToTarget()
        }
    }

    private fun setPlayWhenReady(command: SimpleCommand) {
        // Play maps to true; Pause and any other command map to false.
        val play = when(command) {
            is SimpleCommand.Play -> true
            else -> false
        }

        renderer.setPlayWhenReady(play)
    }

    private fun setSurface(surface: Surface?) {
        Logger.debug(TAG, "setSurface $surface isPlaying:" + isPlaying + ", isValid:" + surface?.isValid)
        renderer.setSurface(surface)
    }

    private fun start(command: SimpleCommand.Start) {
        Logger.debug(TAG,"in " + isPlaying)
        if (isPlaying) {
            return
        }

        // An empty url selects raw-frame mode, where the app pushes H.264 frames through
        // InsertFrame; otherwise the url is played as HLS.
        if(command.url.isEmpty()) {
            val mediaData = MediaData()
            mediaData.setVideoWidth(command.width)
            mediaData.setVideoHeight(command.height)
            mediaData.setAudioChannels(command.channels)
            mediaData.setAudioSampleRate(command.sampleRate)
            mediaData.setVideoCodecType(LivePlayerDefine.VIDEO_CODEC_TYPE.VIDEO_CODEC_H264)
            mediaData.setDefaultBufferMillis(command.bufferMillis)
            mediaData.setStartBufferMillis(command.startBufferMillis)

            isPlaying = true
            buffer.resetStatus()
            // Both paths start the renderer with the same arguments before any media information
            // or stream URL is given to it.
            renderer.start(command.bufferMillis, 1.0f, false)
            renderer.setMediaInfo(mediaData)

            buffer.setRecommandBufferSize(command.bufferMillis)

            // The stats timer is started only in raw-frame mode, not on the HLS path.
            liveDebugger.startStatsTimer()
        } else {
            isPlaying = true
            buffer.resetStatus()
            renderer.start(command.bufferMillis, 1.0f, false)
            hlsStreamStart(command.url)
        }

        Logger.debug(TAG, "out")
    }

    private fun stop() {
        Logger.debug(TAG,"in isPlaying "+ isPlaying)
        if (!isPlaying) {
            return
        }
        isPlaying = false

        renderer.stop()
        liveDebugger.reset()

        // Removing the view from its parent is posted to the main thread; clearing playerView
        // there lets the next getPlayerView call build a fresh view.
        Handler(Looper.getMainLooper()).post {
            (playerView?.parent as? ViewGroup)?.removeView(playerView)
            playerView = null
        }

        Logger.debug(TAG, "out")
    }

    private fun setVolume(command: SimpleCommand.Volume) {
        if(!isPlaying) {
            return
        }

        renderer.setVolume(command.volume)
    }

    /**
     * Dispatches synchronously on the caller's thread; InsertFrame is not logged because it
     * arrives once per frame, and unknown command types fall through to the empty branch.
     */
    override fun processCommand(command: SimpleCommand) {

        val isInsertFrame = command is SimpleCommand.InsertFrame

        if(!isInsertFrame)Logger.debug(TAG, "processCommand:" + command)

        when(command) {
            is SimpleCommand.InsertFrame -> insertFrame(command)
            is SimpleCommand.Mute -> mute(command)
            is SimpleCommand.Start -> start(command)
            is SimpleCommand.Stop -> stop()
            is SimpleCommand.Volume -> setVolume(command)
            is SimpleCommand.Play -> setPlayWhenReady(command)
            is SimpleCommand.Pause -> setPlayWhenReady(command)
            is SimpleCommand.SeekTo -> seekTo(command)
            is SimpleCommand.ChangeMode -> changeMode(command)
            else -> {}
        }
    }

    override fun release() {
        // The whole teardown runs on the app-to-SDK thread, after any tasks queued there earlier.
        appToSdkHandler?.postTraced {
            Logger.debug(TAG, "in")
            isPlaying = false
            liveDebugger.reset()

            // The relay is shut down before the renderer stops, so events raised during teardown
            // no longer reach the app.
            sdkToAppHandler?.quitAndClear()
            sdkToAppHandler = null

            renderer.stop()
            renderer.setCallback(null)
            renderer.release()

            playerCallback = null
            // This handler is quit from inside its own task, so it comes last; a later init
            // recreates both threads because appToSdkHandler is then null.
            appToSdkHandler?.quitAndClear()
            appToSdkHandler = null

            context = null
        }
    }

    override fun setCallback(callback: Handler) {
        playerCallback = callback
        // The renderer is given the app's Handler as well as this class.
        renderer.setCallback(callback)
    }

    /**
     * Counts every getPlayerView call on this instance, including the recursive retries below.
     */
    private var createTryCount = 0
    private var playerView: View? = null

    override fun getPlayerView(isTextureView: Boolean): View {
        Logger.debug(TAG, "in")
        createTryCount++

        val ctx = context
        if(ctx == null)  {
            Logger.debug(TAG, "context is null")
            // The first call without a context recurses at counts 1 to 4 and throws at 5.
            if( createTryCount >= 5) throw Exception("context is null")
            return getPlayerView(isTextureView)
        }

        when(isTextureView) {
            true -> {
                // A new texture-based view is built when none exists or the held one is a
                // SurfaceView; otherwise the cached view is returned.
                if(playerView == null || playerView is SurfaceView) {
                    ctx?.let {
                        val view =PlayerTextureView(it)
                        playerView = view
                        view.surfaceTextureListener = object : TextureView.SurfaceTextureListener {
                            private var surface: Surface? = null

                            // The Surface wrapping the new SurfaceTexture is kept so that it can
                            // be released when the texture is destroyed.
                            override fun onSurfaceTextureAvailable(surfaceTexture: SurfaceTexture, width: Int, height: Int) {
                                val surface = Surface(surfaceTexture)
                                this.surface = surface
                                setSurface(surface)
                            }

                            override fun onSurfaceTextureSizeChanged(surfaceTexture: SurfaceTexture, width: Int, height: Int) {

                            }

                            override fun onSurfaceTextureDestroyed(surfaceTexture: SurfaceTexture): Boolean {
                                setSurface(null)
                                // The renderer no longer draws to the Surface, so it is released,
                                // and returning true lets TextureView release the SurfaceTexture.
                                surface?.release()
                                return true
                            }

                            override fun onSurfaceTextureUpdated(surfaceTexture: SurfaceTexture) {

                            }

                        }
                    }
                }
            }
            false -> {
                // Mirrors the texture branch: a new surface view replaces a missing view or a held
                // TextureView.
                if(playerView == null || playerView is TextureView) {
                    val view = PlayerSurfaceView(ctx)
                    playerView = view
                    view.holder.addCallback(object : SurfaceHolder.Callback {
                        override fun surfaceCreated(holder: SurfaceHolder) {
                            setSurface(holder.surface)
                        }

                        override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {

                        }

                        override fun surfaceDestroyed(holder: SurfaceHolder) {
                            // The holder owns this Surface, so the renderer is only detached and
                            // nothing is released here.
                            setSurface(null)
                        }
                    })
                }
            }
        }
        if (playerView == null) {
            if( createTryCount >= 5) throw Exception("playerView is null")
            return getPlayerView(isTextureView)
        }
        return playerView!!
    }

    override fun flush() {
        renderer.flush()
    }

    override fun init(context: Context) {
        this.context = context

        // Both threads are recreated only after release has cleared appToSdkHandler; for a fresh
        // instance the constructor has already made them.
        if(appToSdkHandler == null) {
            HandlerThread("SDKToApp_Player_$id", Process.THREAD_PRIORITY_DISPLAY).run {
                start()
                sdkToAppHandler = LoggingHandler(looper) {
                    playerCallback?.obtainMessage(it.what, it.obj)?.sendToTarget()
                    true
                }
            }
            HandlerThread("AppToSDK_Player_$id").run {
                start()
                appToSdkHandler = LoggingHandler(looper)
            }
        }
        // The renderer receives sdkToAppHandler once the threads exist.
        renderer.init(context, this, mainHandler, sdkToAppHandler, LivePlayerDefine.DEVICE_TYPE.ANDROID_TV)
    }

    override fun getBufferedPosition() : Long{
        return renderer.getBufferedPosition()
    }

    override fun getRemainBuffered(): Long {
        // Buffered minus current position: 5000 buffered with 3200 played leaves 1800.
        return (renderer.getBufferedPosition() - renderer.getCurrentPosition())
    }

    override fun setIsDebugMode(isDebugMode: Boolean) {
        // Queued on the app-to-SDK thread; after release has run there, the handler is null and
        // the call does nothing.
        appToSdkHandler?.postTraced {
            Logger.setDebugMode(isDebugMode)
            liveDebugger.setEnabled(isDebugMode)
        }
    }


    companion object{
        /**
         * Linear search of PLAYER_ERROR by code; returns null when no constant has that code.
         */
        fun playerError(code : Int) : LivePlayerDefine.PLAYER_ERROR? {
            for (e in LivePlayerDefine.PLAYER_ERROR.values()) {
                if(e.code == code) {
                    return e
                }
            }
            return null
        }
    }
}
