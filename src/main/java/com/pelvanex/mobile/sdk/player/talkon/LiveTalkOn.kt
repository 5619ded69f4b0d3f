/*
 * Runs a multi-party WebRTC video call through a Janus room and reports it to the player.
 * TalkOnCommand values passed to processCommand either send JSON control messages through the
 * PlayerStreamer or, on Accept, open the room through WebSocketChannel and PeerConnectionClient,
 * whose callbacks land back in this class. The class keeps one LiveTalkOnInfo and one speaking
 * flag per Janus handle id and posts joins, leaves, state changes and speaking changes as
 * PLAYER_INFO messages on the callback Handler. init must run before any command, and joinRoom and
 * stop share lock and isPlaying so a session is built and torn down at most once each.
 */
package com.pelvanex.mobile.sdk.player.talkon

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.ViewGroup
import app.log.Logger
import com.pelvanex.mobile.sdk.player.live.LivePlayerDefine.PLAYER_INFO
import com.pelvanex.mobile.sdk.player.live.input.TalkOnCommand
import com.pelvanex.mobile.sdk.player.talkon.info.LiveTalkOnChangeInfo
import com.pelvanex.mobile.sdk.player.talkon.info.LiveTalkOnInfo
import com.pelvanex.mobile.sdk.player.talkon.info.TalkOnConfiguration
import com.pelvanex.mobile.sdk.streamer.PlayerStreamer
import java.math.BigInteger
import java.net.URLEncoder
import java.nio.charset.StandardCharsets
import java.util.concurrent.ConcurrentHashMap
import org.json.JSONObject
import org.webrtc.Camera1Enumerator
import org.webrtc.Camera2Enumerator
import org.webrtc.CameraEnumerator
import org.webrtc.CameraVideoCapturer
import org.webrtc.EglBase
import org.webrtc.IceCandidate
import org.webrtc.RendererCommon
import org.webrtc.SessionDescription
import org.webrtc.StatsReport
import org.webrtc.SurfaceViewRenderer
import org.webrtc.VideoCapturer

/**
 * 클리어톡 컨트롤 클래스
 */
class LiveTalkOn() : JanusRTCInterface, PeerConnectionClient.PeerConnectionEvents {

    private val TAG = LiveTalkOn::class.java.simpleName

    /**
     * Created once with the instance and reused across sessions: joinRoom calls initConnection on
     * it and stop closes it.
     */
    private val webSocketChannel = WebSocketChannel()

    /**
     * Assigned only by init; a command or callback that reaches context before init throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var context: Context

    /**
     * Non-null only from joinRoom until stop; every use goes through ?. so calls outside a session
     * do nothing.
     */
    private var peerConnectionClient: PeerConnectionClient? = null
    private lateinit var peerConnectionParameters: PeerConnectionClient.PeerConnectionParameters
    /**
     * Filled when the own publisher handle joins and handed to PeerConnectionClient; stop stops
     * and disposes it.
     */
    private var videoCapturer: VideoCapturer? = null
    /**
     * Target for all PLAYER_INFO messages; when null, every obtainMessage(...)?.sendToTarget()
     * chain is skipped and the event is dropped.
     */
    private var callback: Handler? = null

    /**
     * Assigned in joinRoom in the same locked block that sets isPlaying, so stop, which releases
     * it only while isPlaying is true, always finds it assigned.
     */
    private lateinit var localRender: SurfaceViewRenderer
    /**
     * Keyed by Janus handle id: the own entry sits under myHandleId and each remote publisher has
     * its own; written both from callbacks and from main-looper posts.
     */
    private val talkOnInfoMap: ConcurrentHashMap<BigInteger, LiveTalkOnInfo> = ConcurrentHashMap()
    /**
     * Speaking flag per handle, added and removed together with the talkOnInfoMap entry; true
     * while the last sampled audio level was above the threshold in onPeerConnectionStatsReady.
     */
    private val userAudioLevelMap: ConcurrentHashMap<BigInteger, Boolean> = ConcurrentHashMap()
    /**
     * A fresh instance per session, shared by the local and every remote renderer, and released
     * last in stop.
     */
    private lateinit var eglBase: EglBase
    /**
     * Read and written under lock; true from joinRoom until stop, it blocks a second join and
     * makes late main-looper posts do nothing.
     */
    private var isPlaying = false
    private var enableVideo = true
    private var enableAudio = true
    /**
     * Stays ZERO until the own publisher joins. findHandleId also returns ZERO for an unknown
     * user, so before that join a Mic or Camera command for any user id takes the local branch.
     */
    private var myHandleId: BigInteger = BigInteger.ZERO
    private lateinit var streamer: PlayerStreamer
    /**
     * Guards isPlaying together with the setup in joinRoom, the teardown in stop and the posted
     * blocks that touch views or stats.
     */
    private val lock = Any()

    /**
     * Chooses which facing createCameraCapturer prefers and whether the local preview is mirrored;
     * set from the Accept command and toggled by switchCamera.
     */
    private var isFrontCamera = true

    /**
     * Can be called again later to swap the callback or streamer; the same instance serves one
     * session after another.
     */
    fun init(context: Context, callback: Handler?, streamer: PlayerStreamer) {
        this.context = context
        this.callback = callback
        this.streamer = streamer
    }

    fun setCallback(callback: Handler?) {
        this.callback = callback
    }

    private fun useCamera2(): Boolean {
        return Camera2Enumerator.isSupported(context)
    }

    /**
     * Two passes over the device list. The first returns the first device facing the requested
     * side whose createCapturer is non-null. The second takes any device not facing that side.
     * Example: rear wanted, devices [front0, back1]; pass one skips front0 and returns back1, and
     * only if back1 yields null does pass two try front0. Returns null when no device opens.
     */
    private fun createCameraCapturer(enumerator: CameraEnumerator): VideoCapturer? {
        val deviceNames = enumerator.deviceNames
        // First, try to find a camera facing the requested side
        Logger.debug(TAG, "Looking for front facing cameras.")
        for (deviceName in deviceNames) {
            /* Front 카메라 */
            if(isFrontCamera) {
                if (enumerator.isFrontFacing(deviceName)) {
                    Logger.debug(TAG, "Creating front facing camera capturer.")
                    val videoCapturer: CameraVideoCapturer? = enumerator.createCapturer(deviceName, null)
                    if (videoCapturer != null) {
                        return videoCapturer
                    }
                }
            } else {
                /* Rear 카메라 */
                if (enumerator.isBackFacing(deviceName)) {
                    Logger.debug(TAG, "Creating back facing camera capturer.")
                    val videoCapturer: CameraVideoCapturer? = enumerator.createCapturer(deviceName, null)
                    if (videoCapturer != null) {
                        return videoCapturer
                    }
                }
            }
        }

        // Fallback pass: with the front side wanted and only a back camera present, the back
        // camera is returned here.
        Logger.debug(TAG, "Looking for other cameras.")
        for (deviceName in deviceNames) {
            if(isFrontCamera) {
                if (!enumerator.isFrontFacing(deviceName)) {
                    Logger.debug(TAG, "Creating other camera capturer.")
                    val videoCapturer: CameraVideoCapturer? = enumerator.createCapturer(deviceName, null)
                    if (videoCapturer != null) {
                        return videoCapturer
                    }
                }
            } else {
                if (!enumerator.isBackFacing(deviceName)) {
                    Logger.debug(TAG, "Creating other camera capturer.")
                    val videoCapturer: CameraVideoCapturer? =
                        enumerator.createCapturer(deviceName, null)
                    if (videoCapturer != null) {
                        return videoCapturer
                    }
                }
            }
        }

        return null
    }

    /**
     * Passed to Camera1Enumerator, whose flag selects texture capture on the camera1 path; it is
     * always true here.
     */
    private fun captureToTexture(): Boolean {
        return true
    }

    /**
     * Uses the camera2 enumerator where Camera2Enumerator.isSupported allows it, otherwise
     * camera1. A null result still goes on to createPeerConnection in offerPeerConnection.
     */
    private fun createVideoCapturer(): VideoCapturer? {
        val videoCapturer: VideoCapturer?
        videoCapturer = if (useCamera2()) {
            Logger.debug(TAG, "Creating capturer using camera2 API.")
            createCameraCapturer(Camera2Enumerator(context))
        } else {
            Logger.debug(TAG, "Creating capturer using camera1 API.")
            createCameraCapturer(Camera1Enumerator(captureToTexture()))
        }
        if (videoCapturer == null) {
            Logger.debug(TAG, "Failed to open camera")
            return null
        }
        return videoCapturer
    }

    // 유저 ID 로 클리어톡 핸들 아이디를 찾는다
    private fun findHandleId(userId: String): BigInteger {
        for ((_, v) in talkOnInfoMap) {
            if (v.userId == userId) return v.talkOnId
        }
        return BigInteger.ZERO
    }

    // 클리어톡에 참여하고 내 프리뷰에 카메라를 띄운다 Janus Room Join
    private fun joinRoom(data: TalkOnCommand.Accept) {
        // Shares lock with stop. If a session is already playing, this whole block is skipped, so
        // an extra Accept only sends its JSON.
        synchronized(lock) {
            Logger.debug(TAG, "isPlaying:${isPlaying}, joinRoom:${data.roomNo}")
            if (!isPlaying) {
                isPlaying = true
                enableVideo = data.enableCamera
                enableAudio = data.enableMic
                isFrontCamera = data.enableFrontCamera

                eglBase = EglBase.create()
                peerConnectionClient = PeerConnectionClient()

                peerConnectionParameters = PeerConnectionClient.PeerConnectionParameters(
                    false, 0, true, false,
                    false, false, false
                )
                // Passing this as the events listener routes onLocalDescription, onIceCandidate,
                // stats and error callbacks back into this class.
                peerConnectionClient?.createPeerConnectionFactory(context, eglBase, peerConnectionParameters, this)

                webSocketChannel.initConnection(data.serverUrl, data.roomNo, data.userId, data.userNick)
                // Janus signalling events such as onPublisherJoined, onRemoteRender and onLeaving
                // come back through this delegate.
                webSocketChannel.setDelegate(this)

                // The preview view is only created here. It gets a video source in
                // offerPeerConnection, once the own publisher handle exists.
                localRender = SurfaceViewRenderer(context)
                localRender.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                localRender.apply {
                    init(eglBase.eglBaseContext, null)
                    setEnableHardwareScaler(true)
                    setScalingType(RendererCommon.ScalingType.SCALE_ASPECT_FILL)
                    setMirror(data.enableFrontCamera)
                }
            }
        }
    }

    /**
     * Every control message leaves through the streamer, not the WebSocketChannel. The text is
     * encoded to UTF-8 bytes and decoded again before sendJointlyData.
     */
    private fun sendTalkOnData(data: String) {
        streamer.sendJointlyData(String(data.toByteArray(StandardCharsets.UTF_8), StandardCharsets.UTF_8))
    }

    // 클리어톡 요청을 거절한다
    private fun talkOnReject(data: TalkOnCommand.Reject) {
        val rootJSONObject = JSONObject()
        val argJSONObject = JSONObject()

        rootJSONObject.put("bno", data.broadNo)
        rootJSONObject.put("id", data.bjId)

        argJSONObject.put("svc", 5)
        argJSONObject.put("req_id", data.userId)
        // URL-encoded with UTF-8, so a nick "a b" is sent as "a+b".
        argJSONObject.put("req_nick", URLEncoder.encode(data.userNick, StandardCharsets.UTF_8.name()))
        argJSONObject.put("accept", 0)
        argJSONObject.put("type", if(data.isInvite) 0 else 1)
        argJSONObject.put("reason", data.reason)

        rootJSONObject.put("data", argJSONObject)

        val json = rootJSONObject.toString()
        sendTalkOnData(json)
        stop(false)
    }

    // 클리어톡 요청을 승인한다
    private fun talkOnAccept(data: TalkOnCommand.Accept) {
        val rootJSONObject = JSONObject()
        val argJSONObject = JSONObject()

        rootJSONObject.put("bno", data.broadNo)
        rootJSONObject.put("id", data.bjId)

        argJSONObject.put("svc", 5)
        argJSONObject.put("req_id", data.userId)
        argJSONObject.put("req_nick", URLEncoder.encode(data.userNick, StandardCharsets.UTF_8.name()))
        argJSONObject.put("accept", 1)
        argJSONObject.put("type", if(data.isInvite) 0 else 1)

        rootJSONObject.put("data", argJSONObject)

        val json = rootJSONObject.toString()
        sendTalkOnData(json)

        // 클리어톡을 승인하고 방에 참여하여 내 화면을 그린다
        joinRoom(data)
    }

    // 클리어톡을 요청한다
    private fun requestTalkOn(data: TalkOnCommand.Request) {
        val rootJSONObject = JSONObject()
        val argJSONObject = JSONObject()

        rootJSONObject.put("bno", data.broadNo)
        rootJSONObject.put("id", data.bjId)

        argJSONObject.put("svc", 2)
        argJSONObject.put("req_id", data.userId)
        argJSONObject.put("req_nick", URLEncoder.encode(data.userNick, StandardCharsets.UTF_8.name()))
        argJSONObject.put("adult", if (data.isAdult) 1 else 0)
        argJSONObject.put("user_grade", data.userGrade)

        rootJSONObject.put("data", argJSONObject)

        val json = rootJSONObject.toString()
        sendTalkOnData(json)
    }

    // 클리어톡을 요청 취소한다
    private fun talkOnRequestCancel(data: TalkOnCommand.Cancel) {
        val rootJSONObject = JSONObject()
        val argJSONObject = JSONObject()

        rootJSONObject.put("bno", data.broadNo)
        rootJSONObject.put("id", data.bjId)

        argJSONObject.put("svc", 3)
        argJSONObject.put("req_id", data.userId)
        argJSONObject.put("req_nick", URLEncoder.encode(data.userNick, StandardCharsets.UTF_8.name()))

        rootJSONObject.put("data", argJSONObject)

        val json = rootJSONObject.toString()
        sendTalkOnData(json)
    }

    /**
     * For the own handle it changes the local track and then reports all four flags through
     * setVideoAudio. For another handle it only calls setRemoteAudioEnable; the stored isOnAudio
     * in talkOnInfoMap stays as it was.
     */
    private fun setAudioEnable(data: TalkOnCommand.Mic) {
        val id = findHandleId(data.userId)
        if(id == myHandleId) {
            enableAudio = data.enable
            peerConnectionClient?.setAudioEnabled(enableAudio)
            webSocketChannel.setVideoAudio(myHandleId, enableVideo, enableAudio, isFrontCamera)
        } else {
            peerConnectionClient?.setRemoteAudioEnable(id, data.enable)
        }
    }

    /**
     * Mirrors setAudioEnable for video: the local track and state report for the own handle,
     * setRemoteVideoEnable for others.
     */
    private fun setVideoEnable(data: TalkOnCommand.Camera) {
        val id = findHandleId(data.userId)
        if(id == myHandleId) {
            enableVideo = data.enable
            peerConnectionClient?.setVideoEnabled(enableVideo)
            webSocketChannel.setVideoAudio(myHandleId, enableVideo, enableAudio, isFrontCamera)
        } else {
            peerConnectionClient?.setRemoteVideoEnable(id, data.enable)
        }
    }

    /**
     * Flips the facing, moves capture to the other camera, mirrors the preview only for the front
     * camera and reports the new state with the current audio and video flags.
     */
    private fun switchCamera() {
        isFrontCamera = !isFrontCamera
        peerConnectionClient?.switchCamera(isFrontCamera)
        localRender.setMirror(isFrontCamera)
        webSocketChannel.setVideoAudio(myHandleId, enableVideo, enableAudio, isFrontCamera)
    }

    /**
     * Stop posts TALK_ON_DISCONNECTED because it passes true, while Reject reaches stop with false
     * and posts nothing.
     */
    fun processCommand(command: TalkOnCommand) {
        when(command) {
            is TalkOnCommand.Accept -> talkOnAccept(command)
            is TalkOnCommand.Camera -> setVideoEnable(command)
            is TalkOnCommand.Cancel -> talkOnRequestCancel(command)
            is TalkOnCommand.Mic -> setAudioEnable(command)
            is TalkOnCommand.Reject -> talkOnReject(command)
            is TalkOnCommand.Request -> requestTalkOn(command)
            is TalkOnCommand.Stop -> stop(true)
            is TalkOnCommand.SwitchCamera -> switchCamera()
        }
    }

    // 클리어톡에 대한 모든 정보를 삭제하고 초기화 한다
    fun stop(sendEvent: Boolean) {
        synchronized(lock) {
            Logger.debug(TAG, "isPlaying:$isPlaying")
            if (isPlaying) {
                if(sendEvent) {
                    // The message object is the own entry, carrying any isFull or isKicked that
                    // onFullRoom or onDisconnect set just before; it is null if the own publisher
                    // never joined.
                    callback?.obtainMessage(PLAYER_INFO.TALK_ON_DISCONNECTED, talkOnInfoMap.get(myHandleId))?.sendToTarget()
                }
                isPlaying = false

                videoCapturer?.stopCapture()
                videoCapturer?.dispose()

                webSocketChannel.close()
                peerConnectionClient?.close()
                peerConnectionClient = null

                // The local view is released as well, also when it never joined this map under
                // myHandleId. All views are released before the EglBase they were initialized with.
                talkOnInfoMap.forEach { talkOnInfo ->
                    talkOnInfo.value.view.release()
                }
                localRender.release()
                // Emptied only after every view in it is released, so no renderer is lost
                // unreleased.
                talkOnInfoMap.clear()
                userAudioLevelMap.clear()

                eglBase.releaseSurface()
                eglBase.release()
            }
        }
    }

    /**
     * The offer for the own publisher handle goes out together with the current video, audio and
     * camera flags.
     */
    override fun onLocalDescription(sdp: SessionDescription, handleId: BigInteger?) {
        Logger.debug(TAG,"onLocalDescription: ${sdp.type}")
        webSocketChannel.publisherCreateOffer(handleId, sdp, enableVideo, enableAudio, isFrontCamera)
    }

    /**
     * The answer created for a subscriber handle goes back to Janus on that handle.
     */
    override fun onRemoteDescription(sdp: SessionDescription, handleId: BigInteger?) {
        Logger.debug(TAG, "onRemoteDescription: ${sdp.type}")
        webSocketChannel.subscriberCreateAnswer(handleId, sdp)
    }

    /**
     * Builds a SessionDescription from the jsep JSON's type and sdp fields; a null json makes both
     * lookups null.
     */
    override fun subscriberHandleRemoteJsep(handle: JanusHandle?, json: JSONObject?) {
        Logger.debug(TAG, "subscriberHandleRemoteJsep.")
        val sdp = SessionDescription(
            SessionDescription.Type.fromCanonicalForm(json?.optString("type")),
            json?.optString("sdp")
        )
        peerConnectionClient?.subscriberHandleRemoteJsep(handle, sdp)
    }

    /**
     * Starting point of local media: capturer, peer connection and offer are all created from
     * here.
     */
    override fun onPublisherJoined(handle: JanusHandle?) {
        Logger.debug(TAG, "onPublisherJoined.")
        offerPeerConnection(handle!!)
    }

    /**
     * Janus's answer to the own offer is applied as the remote description of that handle.
     */
    override fun onPublisherRemoteJsep(handleId: BigInteger?, json: JSONObject?) {
        Log.d(TAG, "onPublisherRemoteJsep.")
        val sdp = SessionDescription(
            SessionDescription.Type.fromCanonicalForm(json!!.optString("type")),
            json.optString("sdp")
        )
        peerConnectionClient?.setRemoteDescription(handleId, sdp)
    }

    // 내 카메라 화면을 띄운다
    private fun offerPeerConnection(handle: JanusHandle) {
        Logger.debug(TAG, "offerPeerConnection.")
        videoCapturer = createVideoCapturer()
        peerConnectionClient?.createPeerConnection(eglBase.eglBaseContext, localRender, videoCapturer, handle)
        peerConnectionClient?.createOffer(handle.handleId)

        // Display parsing: "user1 (nick1)" gives name user1 and nick nick1; "user1" gives only a
        // name. A second token without "(" is kept whole, because substringAfter returns the input
        // when the delimiter is missing. Tokens after the second are ignored.
        val data = handle.display.split(" ")
        var name = ""
        var nick = ""
        if(data.size == 1) {
            name = data[0]
        } else if(data.size >= 2) {
            name = data[0]
            nick = data[1].substringAfter("(").substringBefore(")")
        }

        // Clears both maps first, so remote entries added before the own join are dropped without
        // releasing their views.
        talkOnInfoMap.clear()
        userAudioLevelMap.clear()
        myHandleId = handle.handleId
        talkOnInfoMap[myHandleId] = LiveTalkOnInfo(
            talkOnId = myHandleId,
            view = localRender,
            userId = name,
            userNick = nick,
            isOnVideo = enableVideo,
            isOnAudio = enableAudio,
            isAudioDevice = true
        )
        userAudioLevelMap[myHandleId] = false
        callback?.obtainMessage(PLAYER_INFO.TALK_ON_INFO, talkOnInfoMap[myHandleId])?.sendToTarget()
    }

    // 다른 유저가 들어왔을때 화면을 띄운다
    override fun onRemoteRender(janusConnection: JanusConnection?) {
        Logger.debug(TAG, "onRemoteRender")
        Handler(Looper.getMainLooper()).post {
            synchronized(lock) {
                if (isPlaying) {
                    if(janusConnection == null) {
                        Logger.debug(TAG, "connection is null")
                        return@post
                    }
                    // A second render callback for the same handle is ignored, so each handle gets
                    // at most one view.
                    if(talkOnInfoMap.containsKey(janusConnection.handleId)) {
                        Logger.debug(TAG, "already added user")
                        return@post
                    }
                    val remoteView = SurfaceViewRenderer(context)
                    remoteView.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                    remoteView.apply {
                        init(eglBase.eglBaseContext, null)
                        setMirror(janusConnection.isFrontCamera)
                    }
                    // From here the remote video track draws into the new renderer.
                    janusConnection.videoTrack.addSink(remoteView)
                    val data = janusConnection.display.split(" ")
                    var name = ""
                    var nick = ""
                    if(data.size == 1) {
                        name = data[0]
                    } else if(data.size >= 2) {
                        name = data[0]
                        nick = data[1].substringAfter("(").substringBefore(")")
                    }
                    // 방장 화면은 좌우 반전하지 않는다
                    if(data.isNotEmpty()) {
                        if(data[data.size -1].contains("\ubc29\uc7a5")) {
                            remoteView.setMirror(false)
                        }
                    }

                    talkOnInfoMap[janusConnection.handleId] = LiveTalkOnInfo(
                        talkOnId = janusConnection.handleId,
                        view = remoteView,
                        userId = name,
                        userNick = nick,
                        isOnVideo = janusConnection.enableVideo,
                        isOnAudio = janusConnection.enableAudio,
                        isAudioDevice = janusConnection.audioDevice
                    )
                    userAudioLevelMap[janusConnection.handleId] = false
                    callback?.obtainMessage(PLAYER_INFO.TALK_ON_INFO, talkOnInfoMap[janusConnection.handleId])?.sendToTarget()
                } else {
                    Logger.debug(TAG,"isPlaying:$isPlaying")
                }
            }
        }
    }

    override fun onPeerConnectionClosed() {
        Logger.debug(TAG, "onPeerConnectionClosed")
    }

    /**
     * Only handles whose entry has isOnAudio true are sampled. The first audioInputLevel or
     * audioOutputLevel value found is divided by 32768 and compared with 0.009: 300 gives 0.00916
     * (speaking), 290 gives 0.00885 (silent). A message is posted only when the flag flips. A
     * handle without a flag compares equal to neither true nor false, so nothing is posted for it.
     */
    override fun onPeerConnectionStatsReady(handleId: BigInteger, reports: Array<out StatsReport>?, display: String) {
        val info = talkOnInfoMap[handleId]
        val isOnAudio = info?.isOnAudio
        if (isOnAudio == true && info != null) {
            reports?.forEach { report ->
                for (value in report.values) {
                    if (value.name.equals("audioInputLevel", ignoreCase = true)
                        || value.name.equals("audioOutputLevel", ignoreCase = true)) {
                        var audioLevelChanged = false
                        val data = value.value
                        val outputLevel = data.toInt()
                        val realOutputLevel = outputLevel / 32768.0f

                        if (realOutputLevel > 0.009f) {
                            if(userAudioLevelMap[handleId] == false) {
                                audioLevelChanged = true
                                userAudioLevelMap[handleId] = true
                            }
                        } else {
                            if(userAudioLevelMap[handleId] == true) {
                                audioLevelChanged = true
                                userAudioLevelMap[handleId] = false
                            }
                        }
                        if(audioLevelChanged) {
                            // The user id in the message comes from the display's first token, not
                            // from the stored entry.
                            val displays = display.split(" ")
                            callback?.obtainMessage(PLAYER_INFO.TALK_ON_CHANGE_INFO,
                                LiveTalkOnChangeInfo(
                                    userId = displays[0],
                                    isSpeaking = userAudioLevelMap.getValue(handleId),
                                    isOnVideo = info.isOnVideo,
                                    isOnAudio = info.isOnAudio,
                                    isAudioDevice = info.isAudioDevice
                                ))?.sendToTarget()
                        }
                        // 첫 번째 오디오 레벨 값만 반영한다
                        return
                    }
                }
            }
        }
    }

    override fun onIceCandidatesRemoved(candidates: Array<out IceCandidate>?) {
        Logger.debug(TAG,"onIceCandidatesRemoved")
    }

    override fun onIceCandidate(candidate: IceCandidate?, handleId: BigInteger?) {
        Logger.debug(TAG, "=========onIceCandidate========")
        // A null candidate goes to trickleCandidateComplete; a non-null one is trickled to the
        // same handle.
        candidate?.let { webSocketChannel.trickleCandidate(handleId, it) }?:webSocketChannel.trickleCandidateComplete(handleId)
    }

    override fun onIceConnected() {
        Logger.debug(TAG, "onIceConnected")
    }

    override fun onIceDisconnected() {
        Logger.debug(TAG, "onIceDisconnected")
    }

    // 다른 유저가 탈주했을때 화면을 지운다
    override fun onLeaving(handleId: BigInteger?) {
        Logger.debug(TAG, "onLeaving.")
        val info = talkOnInfoMap.remove(handleId)
        userAudioLevelMap.remove(handleId)
        info?.view?.release()
        callback?.obtainMessage(PLAYER_INFO.TALK_ON_LEAVING, info)?.sendToTarget()
    }

    /**
     * The flag is set before stop so that the TALK_ON_DISCONNECTED message carries it; without an
     * own entry only the stop happens.
     */
    override fun onFullRoom() {
        Logger.debug(TAG, "onFullRoom")
        talkOnInfoMap[myHandleId]?.isFull = true
        stop(true)
    }

    /**
     * Turns on the periodic stats events, with period 1000, that feed onPeerConnectionStatsReady,
     * but only while a session is still playing when the post runs.
     */
    override fun onConnected() {
        Handler(Looper.getMainLooper()).post {
            synchronized(lock) {
                if (isPlaying) {
                    peerConnectionClient?.enableStatsEvents(true, 1000)
                } else {
                    Logger.debug(TAG,"isPlaying:$isPlaying")
                }
            }
        }
    }

    /**
     * Turns the stats events off again with the same main-looper and isPlaying checks.
     */
    override fun onDisconnected() {
        Handler(Looper.getMainLooper()).post {
            synchronized(lock) {
                if (isPlaying) {
                    peerConnectionClient?.enableStatsEvents(false, 0)
                } else {
                    Logger.debug(TAG,"isPlaying:$isPlaying")
                }
            }
        }
    }

    /**
     * Marks the own entry as kicked before stop, so the disconnect message tells this case apart
     * from a full room.
     */
    override fun onDisconnect() {
        Logger.debug(TAG, "onDisconnect")
        talkOnInfoMap[myHandleId]?.isKicked = true
        stop(true)
    }

    /**
     * Any peer-connection error ends the whole session and posts TALK_ON_DISCONNECTED.
     */
    override fun onPeerConnectionError(description: String?) {
        Logger.debug(TAG, "onPeerConnectionError")
        stop(true)
    }

    // 마이크, 카메라 상태 변경이 되었을때 호출된다
    override fun onChangeVideoAudio(configuration: TalkOnConfiguration) {
        Logger.debug(TAG, "onChangeVideoAudio")
        if (configuration.handleId == null) {
            Logger.debug(TAG, "handleId is Null")
            return
        }
        talkOnInfoMap[configuration.handleId]?.run {
            view.setMirror(configuration.isFrontCamera)
            isOnVideo = configuration.enableVideo
            isOnAudio = configuration.enableAudio
            isAudioDevice = configuration.audioDevice
            if(!configuration.enableAudio) {
                userAudioLevelMap[configuration.handleId] = false
            }
            callback?.obtainMessage(PLAYER_INFO.TALK_ON_CHANGE_INFO,
                LiveTalkOnChangeInfo(
                    userId = userId,
                    isSpeaking = userAudioLevelMap.getValue(configuration.handleId),
                    isOnVideo = isOnVideo,
                    isOnAudio = isOnAudio,
                    isAudioDevice = isAudioDevice
                ))?.sendToTarget()
        }
    }
}
