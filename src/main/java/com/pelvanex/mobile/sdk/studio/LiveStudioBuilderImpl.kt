/*
 * Collects broadcast settings into one StudioConfig through chained setters and hands that config
 * to a new studio's init on build. Each setter writes one or two config fields, logs the value
 * under TAG, and returns this. Three setters differ in logging: setCookie logs only that a cookie
 * was set, and setAudioBufferSize and setDebugMode do not log at all. The same config object is
 * passed to every studio this builder creates, so settings made before one build carry into the
 * next.
 */
package com.pelvanex.mobile.sdk.studio

import android.content.Context
import com.pelvanex.mobile.sdk.studio.config.StudioConfig
import app.log.Logger

class LiveStudioBuilderImpl(val context: Context) :
    LiveStudioBuilder {
    /**
     * One mutable config shared by all builds, and nothing resets it. A builder reused after
     * buildRTMPStudio therefore keeps useRTMP set to true for a later buildLiveStudio.
     */
    private val studioConfig: StudioConfig = StudioConfig()
    /**
     * Settings must be made before this call, because this is where the config is handed to init.
     */
    override fun buildLiveStudio(): ILiveStudio {
        val studio = LiveStudioImpl()
        studio.init(context, studioConfig)
        return studio
    }

    override fun buildRTMPStudio(): ILiveStudio {
        val studio = RTMPStudioImpl()
        // Set before init so the studio is already in RTMP mode while it initialises.
        studioConfig.useRTMP = true
        studio.init(context, studioConfig)
        return studio
    }

    override fun setServerIP(serverIP: String?): LiveStudioBuilder {
        Logger.debug(TAG, "serverIp: $serverIP")
        studioConfig.serverIp = serverIP
        return this
    }

    override fun setServerPort(serverPort: Int): LiveStudioBuilder {
        Logger.debug(TAG, "serverPort: $serverPort")
        studioConfig.serverPort = serverPort
        return this
    }

    override fun setUserId(userId: String?): LiveStudioBuilder {
        Logger.debug(TAG, "userId: $userId")
        studioConfig.userId = userId
        return this
    }

    override fun setUserUno(userNo: Int): LiveStudioBuilder {
        Logger.debug(TAG, "userNo: $userNo")
        studioConfig.userNo = userNo
        return this
    }

    override fun setCookie(cookie: String?): LiveStudioBuilder {
        // Logs only that a cookie was set and keeps its value out of the log.
        Logger.debug(TAG, "userCookie set")
        studioConfig.userCookie = cookie
        return this
    }

    override fun setRTMPServerUrl(rtmpServerUrl: String?): LiveStudioBuilder {
        Logger.debug(TAG, "rtmpUrl: $rtmpServerUrl")
        studioConfig.rtmpUrl = rtmpServerUrl
        return this
    }

    override fun setBroadTitle(broadTitle: String?): LiveStudioBuilder {
        Logger.debug(TAG, "broadTitle: $broadTitle")
        studioConfig.broadTitle = broadTitle
        return this
    }

    override fun setDeviceCode(deviceCode: Int): LiveStudioBuilder {
        Logger.debug(TAG, "deviceCode: $deviceCode")
        studioConfig.deviceCode = deviceCode
        return this
    }

    override fun setDeviceVersion(version: String?): LiveStudioBuilder {
        Logger.debug(TAG, "deviceVersion: $version")
        studioConfig.deviceVersion = version
        return this
    }

    override fun setDeviceModel(name: String?): LiveStudioBuilder {
        Logger.debug(TAG, "deviceModel: $name")
        studioConfig.deviceModel = name
        return this
    }

    override fun setDeviceUUID(deviceUUID: String?): LiveStudioBuilder {
        Logger.debug(TAG, "deviceUUID: $deviceUUID")
        studioConfig.deviceUUID = deviceUUID
        return this
    }

    override fun setVideoHeight(videoHeight: Int): LiveStudioBuilder {
        Logger.debug(TAG, "setVideoHeight: $videoHeight")
        // The camera capture height follows the video height, and setVideoWidth does the same for
        // width, so there are no separate camera size setters. For example, setVideoHeight(720)
        // sets both videoHeight and cameraHeight to 720, which getVideoHeight and getCameraHeight
        // then both return.
        studioConfig.videoHeight = videoHeight
        studioConfig.cameraHeight = videoHeight
        return this
    }

    override fun setVideoWidth(videoWidth: Int): LiveStudioBuilder {
        Logger.debug(TAG, "setVideoWidth: $videoWidth")
        studioConfig.videoWidth = videoWidth
        studioConfig.cameraWidth = videoWidth
        return this
    }

    override fun setFramerate(framerate: Int): LiveStudioBuilder {
        Logger.debug(TAG, "setFramerate: $framerate")
        studioConfig.videoFramerate = framerate
        return this
    }

    override fun setBitrate(bitrate: Int): LiveStudioBuilder {
        Logger.debug(TAG, "setBitrate: $bitrate")
        // BaseStudioImpl.startCamera shows this value in the stats view as the initial broadcast
        // bitrate.
        studioConfig.videoBitrate = bitrate
        return this
    }

    override fun setBroadEndMessage(broadEndMessage: String?): LiveStudioBuilder {
        Logger.debug(TAG, "broadEndMessage: $broadEndMessage")
        studioConfig.broadEndMessage = broadEndMessage
        return this
    }

    override fun setBroadLogInfo(broadLog: String?): LiveStudioBuilder {
        Logger.debug(TAG, "broadKibanaLog: $broadLog")
        // The value is stored in broadKibanaLog, not a field named after the method.
        studioConfig.broadKibanaLog = broadLog
        return this
    }

    override fun setAudioBufferSize(bufferSize: Int): LiveStudioBuilder {
        studioConfig.audioBuffersize = bufferSize
        return this
    }

    override fun setCategoryNo(no: Int): LiveStudioBuilder {
        Logger.debug(TAG, "broadCategory: $no")
        studioConfig.broadCategory = no
        return this
    }

    override fun setAdultState(state: Int): LiveStudioBuilder {
        Logger.debug(TAG, "broadGrade: $state")
        studioConfig.broadGrade = state
        return this
    }

    override fun setEnableFrontMirror(enableMirror: Boolean): LiveStudioBuilder {
        Logger.debug(TAG, "enableFrontMirror: $enableMirror")
        studioConfig.enableFrontMirror = enableMirror
        return this
    }

    /**
     * startCamera later reads debugMode to enable or disable the stats view.
     */
    override fun setDebugMode(mode: Boolean): LiveStudioBuilder {
        studioConfig.debugMode = mode
        return this
    }

    override fun setCameraId(cameraId: Int): LiveStudioBuilder {
        Logger.debug(TAG, "setCameraId: $cameraId")
        // This is the value getCameraId returns and the camera id that startCamera passes to the
        // stats view.
        studioConfig.cameraId = cameraId
        return this
    }

    override fun setIsAutoSave(isAutoSave: Boolean): LiveStudioBuilder {
        Logger.debug(TAG, "isBroadAutoSave: $isAutoSave")
        studioConfig.isBroadAutoSave = isAutoSave
        return this
    }

    companion object {
        private const val TAG = "LiveStudioBuilderImpl"
    }
}
