/*
 * Drives a live broadcast session between the app and a StudioStreamer. Commands from the app are
 * queued on a main-thread Handler and dispatched to standby, action, cut, update and the camera or
 * encoder setters. Streamer events are posted to a dedicated "Studio" HandlerThread, where they
 * change session state and are forwarded through sendEvent to the base class's eventHandler. init
 * must run first, since it creates the streamer, the event thread and the command handler. The
 * flags isStandBy, isOnAir and recvStatusQuery are read and written from the main thread, the
 * Studio thread and a Timer thread, and camera plus streamer start/stop transitions are serialized
 * on lock.
 */
package com.pelvanex.mobile.sdk.studio

import android.content.Context
import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import android.os.Message
import com.pelvanex.mobile.sdk.streamer.StudioStreamer
import com.pelvanex.mobile.sdk.studio.config.StudioConfig
import com.pelvanex.mobile.sdk.studio.data.StudioEvent
import com.pelvanex.mobile.sdk.studio.data.input.StudioCommand
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import org.json.JSONObject
import app.log.ByteArrayTypeAdapter
import app.log.IntegerTypeAdapter
import app.log.LoggingHandler
import app.log.Logger
import app.log.StringTypeAdapter
import java.util.Timer
import java.util.TimerTask

class LiveStudioImpl : BaseStudioImpl() {
    private val TAG = "SDK_" + LiveStudioImpl::class.java.simpleName

    private var commandHandler: Handler? = null
    private var streamer: StudioStreamer? = null
    private var streamerHandler: LoggingHandler? = null

    /**
     * isStandBy is set by standby and cleared by cut or close, and it gates both a repeated
     * StandBy and Action. isOnAir is set only when a Join event arrives, and it decides whether
     * cut ends a joined broadcast or just closes the streamer.
     */
    private var isStandBy = false
    private var isOnAir = false
    /**
     * Set true by state() when a State event answers the status query; ready()'s timer polls it
     * and close() clears it.
     */
    private var recvStatusQuery = false
    private val lock = Any()

    /**
     * super.init runs first because studioConfig, read on the next lines, comes from the base
     * class. init clears isInit, and handleMessage drops every command while isInit is false.
     */
    override fun init(context: Context?, config: StudioConfig) {
        Logger.log(TAG, "config:" + config)
        super.init(context, config)
        streamer = StudioStreamer()
        streamer!!.init(this, this.studioConfig.debugMode)
        isInit = false
        isStandBy = false
        isOnAir = false
        val streamerHandlerThread = HandlerThread("Studio")
        streamerHandlerThread.start()
        streamerHandler = LoggingHandler(streamerHandlerThread.looper)
        commandListen()
        Logger.log(TAG, "out")
    }

    /**
     * Before init, commandHandler is null, so commands are dropped silently. The message's what is
     * -1 and is ignored; dispatch goes purely by the type of obj.
     */
    @Synchronized
    override fun sendCommand(command: StudioCommand) {
        if (commandHandler != null) {
            val message = commandHandler!!.obtainMessage(-1, command)
            message?.sendToTarget()
        }
    }

    override val tag: String
        get() = TAG

    /**
     * A null array is passed with length 0, so the streamer never sees a size for missing data.
     */
    override fun onJoin(broadInfo: ByteArray?, ext: ByteArray?) {
        if (streamer != null) {
            streamer!!.sendBroadJoin(broadInfo, if (broadInfo != null) broadInfo.size else 0, ext, if (ext != null) ext.size else 0)
        }
    }

    override fun onSendVideo(buffer: ByteArray?, size: Int, ts: Long, isKey: Boolean) {
        if (streamer != null) {
            streamer!!.sendVideo(buffer, size, ts, isKey)
        }
    }

    override fun onSendAudio(buffer: ByteArray?, size: Int, ts: Long) {
        if (streamer != null) {
            streamer!!.sendAudio(buffer, size, ts)
        }
    }

    private val customGson: Gson

    /**
     * These adapters cover byte arrays (including subtypes), String and primitive int. The
     * resulting Gson is used only by onBypass to parse ext-mode notifications.
     */
    init {
        customGson = GsonBuilder()
                .registerTypeHierarchyAdapter(ByteArray::class.java, ByteArrayTypeAdapter())
                .registerTypeAdapter(java.lang.String::class.java, StringTypeAdapter())
                .registerTypeAdapter(Int::class.java, IntegerTypeAdapter())
                .create()
    }

    /**
     * All commands run on the main looper in the order they were sent. A StudioCommand type that
     * matches none of the branches is ignored without logging beyond the "command type" line.
     */
    private fun commandListen() {
        // 인터페이스 안에 있는 모든 메시지를 메인 스레드에서 처리
        commandHandler = object : Handler(Looper.getMainLooper()) {
            override fun handleMessage(msg: Message) {
                if (!isInit) {
                    Logger.log(TAG, "ignore command type:" + msg.obj as StudioCommand)
                    return
                }
                Logger.log(TAG, "command type:" + msg.obj as StudioCommand)
                if (msg.obj is StudioCommand.StandBy) {
                    standby(msg.obj as StudioCommand.StandBy)
                } else if (msg.obj is StudioCommand.Action) {
                    action()
                } else if (msg.obj is StudioCommand.Close) {
                    cut(msg.obj as StudioCommand.Close)
                } else if (msg.obj is StudioCommand.Camera) {
                    changeCamera(msg.obj as StudioCommand.Camera)
                } else if (msg.obj is StudioCommand.Preview) {
                    resetPreview(msg.obj as StudioCommand.Preview)
                } else if (msg.obj is StudioCommand.Update) {
                    update(msg.obj as StudioCommand.Update)
                } else if (msg.obj is StudioCommand.Mic) {
                    mute(msg.obj as StudioCommand.Mic)
                } else if (msg.obj is StudioCommand.Bitrate) {
                    bitrate(msg.obj as StudioCommand.Bitrate)
                } else if (msg.obj is StudioCommand.Flash) {
                    flash(msg.obj as StudioCommand.Flash)
                } else if (msg.obj is StudioCommand.Filter) {
                    filter(msg.obj as StudioCommand.Filter)
                } else if (msg.obj is StudioCommand.ManualFocus) {
                    cameraFocus(msg.obj as StudioCommand.ManualFocus)
                } else if (msg.obj is StudioCommand.AutoFocus) {
                    cameraAutoFocus(msg.obj as StudioCommand.AutoFocus)
                } else if (msg.obj is StudioCommand.MultiCamera) {
                    multiCamera(msg.obj as StudioCommand.MultiCamera)
                } else if (msg.obj is StudioCommand.AdaptiveMode) {
                    setAdaptivePublish(msg.obj as StudioCommand.AdaptiveMode)
                } else if (msg.obj is StudioCommand.Framerate) {
                    setVideoFramerate(msg.obj as StudioCommand.Framerate)
                } else if (msg.obj is StudioCommand.RefreshUTC) {
                    refreshUTC()
                } else if (msg.obj is StudioCommand.USBCameraOpen) {
                    openExternalCamera(msg.obj as StudioCommand.USBCameraOpen)
                } else if (msg.obj is StudioCommand.USBCameraClear) {
                    clearExternalCamera()
                }
            }
        }
    }

    /**
     * Events are posted to the Studio thread, so they are handled one at a time in arrival order,
     * separately from main-thread commands. If init has not run, streamerHandler is null and the
     * event is lost.
     */
    fun streamerCallback(event: StudioEvent) {
        if (streamerHandler != null) {
            streamerHandler!!.postTraced(Runnable {
                if (event is StudioEvent.Ready) {
                    ready()
                } else if (event is StudioEvent.Bitrate) {
                    adjustBitrate(event)
                } else if (event is StudioEvent.State) {
                    state(event)
                } else if (event is StudioEvent.Join) {
                    onAir(event)
                } else if (event is StudioEvent.Duplicate) {
                    onBroadDuplicate(event)
                } else if (event is StudioEvent.UserCount) {
                    sendEvent(event)
                } else if (event is StudioEvent.Update) {
                    sendEvent(event)
                } else if (event is StudioEvent.Close) {
                    onBroadClose(event)
                } else if (event is StudioEvent.NetState) {
                    sendEvent(event)
                } else if (event is StudioEvent.Bypass) {
                    onBypass(event)
                } else if (event is StudioEvent.Error) {
                    onError(event)
                }
            })
        }
    }

    /**
     * If StandBy arrives while already standing by, it is ignored until cut or close resets
     * isStandBy. The command's fields overwrite studioConfig, and the whole config is then handed
     * to the streamer.
     */
    @Synchronized
    private fun standby(standby: StudioCommand.StandBy) {
        if (isStandBy) {
            return
        }
        Logger.log(TAG, "in")
        isStandBy = true
        studioConfig.broadCategory = standby.broadCategory
        studioConfig.broadMaxUserCount = standby.broadMaxUser
        studioConfig.broadGrade = standby.broadGrade
        studioConfig.broadNonStopWaitingTime = standby.nonStop
        studioConfig.videoBitrate = standby.bitrate
        studioConfig.isBroadPaidPromotion = standby.isPaidPromotion
        studioConfig.isBroadVisitReject = standby.isVisitReject

        // Sync to Stream 접속 정보
        studioConfig.serverIp = standby.serverIp
        studioConfig.serverPort = standby.serverPort
        studioConfig.broadEndMessage = standby.endMessage
        studioConfig.broadTitle = standby.broadTitle
        studioConfig.broadPassword = standby.broadPassword
        studioConfig.broadHashTags = standby.hashTag
        Logger.log(TAG, "studioConfig : $studioConfig")
        if (streamer != null) {
            streamer!!.standby(studioConfig)
        }
    }

    /**
     * Action only works after StandBy. isOnAir is reset here and stays false until a Join event
     * arrives. The streamer is started before the camera, both under lock so they cannot
     * interleave with close or disconnect.
     */
    @Synchronized
    private fun action() {
        if (!isStandBy) {
            return
        }
        Logger.log(TAG, "\nin config:$studioConfig")
        synchronized(lock) {
            isOnAir = false
            if (streamer != null) {
                streamer!!.action(studioConfig)
            }
            startCamera()
        }
        Logger.log(TAG, "out")
    }

    /**
     * The camera stops first. Example: StandBy, Action, then Close before any Join arrives:
     * isOnAir is false, so the streamer is closed instead of cut with broadNumber, opt and
     * waitingTime. isStandBy is cleared either way, so a new StandBy is accepted.
     */
    @Synchronized
    private fun cut(close: StudioCommand.Close) {
        Logger.log(TAG, "in isOnAir:$isOnAir")
        synchronized(lock) {
            stopCamera()
            if (isOnAir) {
                if (streamer != null) {
                    streamer!!.cut(close.broadNumber, close.opt, close.waitingTime)
                }
            } else {
                if (streamer != null) {
                    streamer!!.close()
                }
            }
            isStandBy = false
        }
        Logger.log(TAG, "out")
    }

    /**
     * There is no isStandBy check here. The update overwrites studioConfig, including broadNumber,
     * then sends the entire config as the broadcast info update.
     */
    @Synchronized
    private fun update(update: StudioCommand.Update) {
        Logger.log(TAG, "in")
        studioConfig.broadNumber = update.broadNumber
        studioConfig.broadTitle = update.broadTitle
        studioConfig.broadPassword = update.broadPassword
        studioConfig.broadCategory = update.broadCategory
        studioConfig.broadMaxUserCount = update.broadMaxUser
        studioConfig.broadGrade = update.broadGrade
        studioConfig.isBroadAutoSave = update.isAutoSave
        studioConfig.isBroadVisitReject = update.isVisitReject
        studioConfig.isBroadPaidPromotion = update.isPaidPromotion
        studioConfig.broadNonStopWaitingTime = update.nonStop
        studioConfig.broadHashTags = update.hashTag
        streamer!!.sendBroadInfoUpdate(studioConfig)
    }

    /**
     * Polling starts only when no status answer is pending. Trace: the first tick, 1 s after
     * Ready, runs with checkCount 0; it clears the flag and sends the query. If a State event sets
     * recvStatusQuery, the next tick cancels the timer. Otherwise the tick with checkCount 6,
     * about 7 s after Ready, cancels and sends Error(-1, -2) from the Timer thread.
     */
    private fun ready() {
        if (!recvStatusQuery) {
            // 1초 간격으로 방송 상태 응답을 확인하고, 응답이 없으면 오류를 보낸다
            val timer = Timer()
            timer.schedule(object : TimerTask() {
                var checkCount = 0
                override fun run() {
                    // Every tick clears isOnAir, so a Close command during polling closes the
                    // streamer rather than cutting.
                    isOnAir = false
                    if (checkCount == 0) {
                        recvStatusQuery = false
                        Logger.log(TAG, "sendBroadStatusQuery")
                        if (streamer != null) {
                            streamer!!.sendBroadStatusQuery()
                        }
                    }
                    if (recvStatusQuery || checkCount > 5) {
                        Logger.log(TAG, "cancel")
                        // The Timer itself, so its thread ends with the poll.
                        timer.cancel()
                        if (checkCount > 5) {
                            Logger.log(TAG, "sendToTarget ERROR")
                            sendEvent(StudioEvent.Error(-1, -2))
                        }
                    }
                    checkCount++
                    Logger.log(TAG, "cancle count:$checkCount, status:$recvStatusQuery")
                }
            }, 1000, 1000)
        }
    }

    /**
     * Reuses the command-side bitrate() directly on the Studio thread instead of routing through
     * commandHandler.
     */
    private fun adjustBitrate(bitrate: StudioEvent.Bitrate) {
        Logger.log(TAG, "in bitrate:" + bitrate.bitrate)
        bitrate(StudioCommand.Bitrate(bitrate.bitrate))
    }

    /**
     * A status answer disconnects the streamer but leaves the camera and isStandBy unchanged, then
     * forwards the state to the app.
     */
    private fun state(state: StudioEvent.State) {
        recvStatusQuery = true
        disconnect()
        sendEvent(state)
    }

    private fun onAir(join: StudioEvent.Join) {
        isOnAir = true
        studioConfig.broadNumber = join.broadNo
        Logger.log(TAG, "in chatIp:" + join.chatIp + ", port:" + join.chatPort + ", chatNo:" + join.chatNo + ", broadNo:" + join.broadNo)
        sendEvent(join)
        Logger.log(TAG, "out")
    }

    /**
     * Like state(), this disconnects only, with no camera stop or flag reset, before forwarding.
     */
    private fun onBroadDuplicate(duplicate: StudioEvent.Duplicate) {
        Logger.log(TAG, "in")
        disconnect()
        sendEvent(duplicate)
        Logger.log(TAG, "out")
    }

    /**
     * Holds lock so a disconnect cannot interleave with action, cut or close.
     */
    private fun disconnect() {
        Logger.log(TAG, "streamer.disconnect")
        synchronized(lock) {
            if (streamer != null) {
                streamer!!.disconnect()
            }
        }
    }

    private fun onBroadClose(close: StudioEvent.Close) {
        Logger.log(TAG, "type:" + close.type)
        close()
        sendEvent(close)
    }

    /**
     * This is a full teardown: camera, streamer, and both flags. Clearing recvStatusQuery lets the
     * next Ready start a fresh poll, and clearing isStandBy lets a new StandBy through.
     */
    private fun close() {
        Logger.log(TAG, "streamer.close")
        synchronized(lock) {
            stopCamera()
            if (streamer != null) {
                streamer!!.close()
            }
            isStandBy = false
            recvStatusQuery = false
        }
    }

    /**
     * Errors tear the session down through close() before the app is told, so the app sees the
     * error only after the streamer is closed.
     */
    private fun onError(errorEvent: StudioEvent.Error) {
        Logger.log(TAG, "svcCode:" + errorEvent.svcCode + ", errorCode:" + errorEvent.errorCode)
        close()
        sendEvent(errorEvent)
    }

    /**
     * CR and LF characters are stripped before parsing. Malformed JSON makes JSONObject throw on
     * the Studio thread. A missing "action" gives an empty string, so no event is sent, and the
     * same happens for unknown actions.
     */
    private fun onBypass(bypass: StudioEvent.Bypass) {
        val jsonData = bypass.data.trim()
        val notifyData = Regex("\\r\\n|\\r|\\n|\\n\\r").replace(jsonData, "")
        val jsonObject = JSONObject(notifyData)
        val cmd = jsonObject.optString("action")
        var event: StudioEvent? = null
        // "active_bj" and "active" share ExtModeActive, and "inactive", "local_exit" and "delete"
        // share ExtModeState. Gson parses the whole cleaned string into the chosen type.
        when (cmd) {
            "active_bj" -> event = customGson.fromJson(notifyData, StudioEvent.ExtModeActive::class.java)
            "update" -> event = customGson.fromJson(notifyData, StudioEvent.ExtModeUpdate::class.java)
            "active" -> event = customGson.fromJson(notifyData, StudioEvent.ExtModeActive::class.java)
            "inactive" -> event = customGson.fromJson(notifyData, StudioEvent.ExtModeState::class.java)
            "local_exit" -> event = customGson.fromJson(notifyData, StudioEvent.ExtModeState::class.java)
            "delete" -> event = customGson.fromJson(notifyData, StudioEvent.ExtModeState::class.java)
        }
        if (event != null) {
            sendEvent(event)
        }
    }

    /**
     * Maps a filter code to its label and logs the input. Codes without a branch fall back to
     * "Unknown"; for example 12 gives "3DIVISIONS", while 11 and 104 give "Unknown".
     */
    private fun filterToString(filter: Int): String? {
        var result: String? = "Unknown"
        Logger.log(TAG, "filter : $filter")
        when (filter) {
            1 -> result = "BEAUTY"
            2 -> result = "WHITENING"
            3 -> result = "MAGICBLUE"
            4 -> result = "SKETCH"
            5 -> result = "GOLDEN"
            6 -> result = "GRAY"
            7 -> result = "LUCY"
            8 -> result = "IRINA"
            9 -> result = "LEENA"
            10 -> result = "HUE"
            12 -> result = "3DIVISIONS"
            13 -> result = "2DIVISIONS"
            14 -> result = "MOSAIC"
            15 -> result = "BLUR"
            16 -> result = "TONEBLUE"
            17 -> result = "TONEPINK"
            101 -> result = "IMAGE"
            105 -> result = "EVENT_IMAGE"
            102 -> result = "OVERLAY"
            103 -> result = "MULTICAM"
        }
        return result
    }

    /**
     * Like refreshUTC below, this is a no-op when the streamer was never created.
     */
    private fun setAdaptivePublish(adaptiveMode: StudioCommand.AdaptiveMode) {
        if (streamer != null) {
            streamer!!.setAdaptivePublish(adaptiveMode.enable)
        }
    }

    private fun refreshUTC() {
        if (streamer != null) {
            streamer!!.refreshUTC()
        }
    }

    /**
     * Called from the Studio thread and the Timer thread. The event is always logged, but it is
     * dropped if the base class has no eventHandler. Messages use what -1, so receivers must
     * switch on the event type.
     */
    private fun sendEvent(event: StudioEvent) {
        Logger.logObject(TAG, event)
        if (eventHandler != null) {
            val message = eventHandler!!.obtainMessage(-1, event)
            message?.sendToTarget()
        }
    }
}
