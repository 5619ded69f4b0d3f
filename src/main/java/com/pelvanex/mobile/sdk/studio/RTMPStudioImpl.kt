/*
 * Runs a live studio that publishes over RTMP, with every control command handled in order on one
 * background HandlerThread. init turns the config to landscape, creates the streamer, registers
 * itself as its callback and starts the command thread. sendCommand queues each StudioCommand on
 * that thread, where handleMessage dispatches it by subtype. Encoded audio and video frames from
 * the base class go to the streamer and the debug view, and the streamer's text responses go to
 * eventHandler. A StandByRTMP command sets the URL, which Action then uses to start publishing;
 * release tears down the thread, the streamer and the camera.
 */
package com.pelvanex.mobile.sdk.studio

import android.content.Context
import android.os.Handler
import android.os.HandlerThread
import android.os.Message
import app.log.Logger
import com.pelvanex.mobile.sdk.player.live.data.PacketData
import com.pelvanex.mobile.sdk.streamer.RTMPStreamer
import com.pelvanex.mobile.sdk.studio.config.StudioConfig
import com.pelvanex.mobile.sdk.studio.data.StudioEvent
import com.pelvanex.mobile.sdk.studio.data.input.StudioCommand

internal class RTMPStudioImpl : BaseStudioImpl(), RTMPStreamer.RTMPStreamerCallback {
    private val TAG = "SDK_RTMPStudioImpl"

    //streamer
    private var streamer: RTMPStreamer? = null

    private val lock = Object()

    // local handler
    private var commandHandler: Handler? = null

    override val tag: String get() = TAG

    override fun init(context: Context?, config: StudioConfig) {
        Logger.d(TAG, "in")
        Logger.d(TAG, "config:$config")
        // force landscape mode
        val width = config.videoWidth
        val height = config.videoHeight
        // Portrait sizes are swapped, so 720x1280 becomes 1280x720. The camera size is set from
        // the swapped video size, not from its own earlier values.
        if (width < height) {
            config.videoWidth = height
            config.videoHeight = width
            config.cameraWidth = height
            config.cameraHeight = width
        }
        super.init(context, config)
        streamer = RTMPStreamer().apply {
            init()
        }
        // Without this registration, onReceiveData would never run for this instance.
        streamer?.setCallback(this)

        debugView?.setCenterServer(config.rtmpUrl, 0);
        // This runs after the streamer exists, because the commands it handles call into the
        // streamer.
        commandListen() // 명령을 기다린다.
        Logger.d(TAG, "out")
    }

    override fun onJoin(sps: ByteArray?, pps: ByteArray?) {
        Logger.d(TAG, "in")
        // A null parameter set is passed with a length of 0, not dropped.
        streamer?.setAVCParameterSet(sps, sps?.size ?: 0, pps, pps?.size ?: 0)
        Logger.d(TAG, "out")
    }

    override fun onReceiveData(len: Int, data: String?) {
        // Line breaks inside the text are removed, not only at its ends, so "OK\r\nready" becomes
        // "OKready". A null response becomes an empty string.
        val result = data?.trim()?.replace("\\r\\n|\\r|\\n|\\n\\r".toRegex(), "") ?: ""
        val responseData = StudioEvent.ResponseData(len, result)
        eventHandler?.obtainMessage(-1, responseData)?.sendToTarget()
    }

    override fun onSendAudio(data: ByteArray?, len: Int, timestamp: Long) {
        streamer?.let {
            // After release the streamer is null, so frames are not sent, but the debug view below
            // still records them.
            it.sendAudio(data, len, timestamp, true)
        }
        debugView?.onPacket(data, len, timestamp, PacketData.MEDIA_FREAM_TYPE.AUDIO_FRAME)
    }

    override fun onSendVideo(data: ByteArray?, len: Int, timestamp: Long, isKeyFrame: Boolean) {
        streamer?.let {
            it.sendVideo(data, len, timestamp, isKeyFrame)
        }

        //debug view 에 send 로그를 남기기 위해..
        debugView?.onPacket(
            data, len, timestamp, if (isKeyFrame) PacketData.MEDIA_FREAM_TYPE.VIDEO_IFRAME else PacketData.MEDIA_FREAM_TYPE.VIDEO_PFRAME
        )
    }

    override fun release() {
        super.release()
        // Any commands still queued are discarded here, so a pending Close never runs.
        stopHandler()
        // A broadcast still running ends here, as the Close that stopHandler dropped would have
        // ended it: the streamer's connection closes and the camera and mic stop.
        streamer?.stop()
        streamer = null
        stopCamera()
    }

    override fun sendCommand(command: StudioCommand) {
        // Before init or after release the handler is null, and the command is silently dropped.
        commandHandler?.obtainMessage(-1, command)?.sendToTarget()
    }

    // 명령을 기다린다.
    private fun commandListen() {
        // Calling init again first shuts down the earlier thread, so only one command looper ever
        // stays active.
        stopHandler()
        val commandHandlerThread = HandlerThread("RTMP_HandlerThread")
        commandHandlerThread.start()
        commandHandler = object : Handler(commandHandlerThread.looper) {
            override fun handleMessage(msg: Message) {
                Logger.d(TAG, "command type:${msg.obj as StudioCommand}")
                when (msg.obj) {
                    is StudioCommand.StandByRTMP -> { // RTMP
                        standby(msg.obj as StudioCommand.StandByRTMP)
                    }
                    is StudioCommand.Action -> { // start
                        start()
                    }
                    is StudioCommand.Close -> {
                        stop(msg.obj as StudioCommand.Close)
                    }
                    is StudioCommand.Camera -> {
                        changeCamera(msg.obj as StudioCommand.Camera)
                    }
                    is StudioCommand.Preview -> {
                        var tempPreview = msg.obj as StudioCommand.Preview
                        // A Preview is forced to landscape the same way as the config, so
                        // Preview(480, 854, b) becomes Preview(854, 480, b).
                        if ( tempPreview.width < tempPreview.height ) {
                            tempPreview = StudioCommand.Preview(tempPreview.height, tempPreview.width, tempPreview.bitrate)
                        }
                        resetPreview(tempPreview)
                    }
                    is StudioCommand.Mic -> {
                        mute(msg.obj as StudioCommand.Mic)
                    }
                    is StudioCommand.Bitrate -> {
                        bitrate(msg.obj as StudioCommand.Bitrate)
                    }
                    is StudioCommand.Flash -> {
                        flash(msg.obj as StudioCommand.Flash)
                    }
                    is StudioCommand.Filter -> {
                        filter(msg.obj as StudioCommand.Filter)
                    }
                    is StudioCommand.ManualFocus -> {
                        cameraFocus(msg.obj as StudioCommand.ManualFocus)
                    }
                    is StudioCommand.AutoFocus -> {
                        cameraAutoFocus(msg.obj as StudioCommand.AutoFocus)
                    }
                    is StudioCommand.MultiCamera -> {
                        multiCamera(msg.obj as StudioCommand.MultiCamera)
                    }
                    is StudioCommand.AdaptiveMode -> {
                        setAdaptivePublish(msg.obj as StudioCommand.AdaptiveMode)
                    }
                    is StudioCommand.Framerate -> {
                        setVideoFramerate(msg.obj as StudioCommand.Framerate)
                    }
                    is StudioCommand.USBCameraOpen -> {
                        openExternalCamera(msg.obj as StudioCommand.USBCameraOpen)
                    }
                    is StudioCommand.USBCameraClear -> {
                        clearExternalCamera()
                    }
                    else ->{
                        //do nothing
                    }
                }
            }
        }
    }

    private fun setAdaptivePublish(mode: StudioCommand.AdaptiveMode) {
    }

    // 방송 stand by 상태로 만든다.
    private fun standby(rtmp: StudioCommand.StandByRTMP) {
        // This only stores the URL; no connection is made until Action passes studioConfig to the
        // streamer.
        studioConfig.rtmpUrl = rtmp.rtmpUrl
    }

    // 방송을 시작한다.
    @Synchronized private fun start() {
        Logger.d(TAG, "in config:$studioConfig")
        streamer?.let {
            // The streamer is started with the current config before the camera begins producing
            // frames.
            it.start(studioConfig)
        }
        startCamera()
        Logger.d(TAG, "out")
    }
	
   // 방송을 종료한다.
    @Synchronized private fun stop(close: StudioCommand.Close) {
        Logger.d(TAG, "in")

        // 카메라 정지는 100ms 뒤에 수행한다.
        commandHandler?.postDelayed({
            stopCamera()
        }, 100)

        streamer?.stop()
        Logger.d(TAG, "out")
    }

    private fun stopHandler() {
        commandHandler?.removeCallbacksAndMessages(null)
        // quitSafely lets the message already being handled finish before the looper exits.
        // Clearing the field makes later sendCommand calls no-ops.
        commandHandler?.looper?.quitSafely()
        commandHandler = null
    }
}
