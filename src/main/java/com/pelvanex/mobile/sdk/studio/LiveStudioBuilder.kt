/*
 * Declares a fluent builder: each setter stores one broadcast setting and returns a
 * LiveStudioBuilder, so calls can be chained. buildLiveStudio or buildRTMPStudio ends the chain
 * with an ILiveStudio.
 */
package com.pelvanex.mobile.sdk.studio

interface LiveStudioBuilder {
    fun buildLiveStudio(): ILiveStudio
    /**
     * In LiveStudioBuilderImpl, this build also turns on RTMP mode in the config before
     * initialising the studio.
     */
    fun buildRTMPStudio(): ILiveStudio
    fun setServerIP(serverIP: String?): LiveStudioBuilder
    fun setServerPort(serverPort: Int): LiveStudioBuilder
    fun setUserId(userId: String?): LiveStudioBuilder
    fun setUserUno(userNo: Int): LiveStudioBuilder
    fun setCookie(cookie: String?): LiveStudioBuilder
    fun setRTMPServerUrl(rtmpServerUrl: String?): LiveStudioBuilder
    fun setBroadTitle(broadTitle: String?): LiveStudioBuilder
    fun setDeviceCode(deviceCode: Int): LiveStudioBuilder
    fun setDeviceVersion(version: String?): LiveStudioBuilder
    fun setDeviceModel(name: String?): LiveStudioBuilder
    fun setDeviceUUID(deviceUUID: String?): LiveStudioBuilder
    /**
     * In LiveStudioBuilderImpl, the two video size setters also set the camera capture size to the
     * same value.
     */
    fun setVideoHeight(videoHeight: Int): LiveStudioBuilder
    fun setVideoWidth(videoWidth: Int): LiveStudioBuilder
    fun setFramerate(framerate: Int): LiveStudioBuilder
    fun setBitrate(bitrate: Int): LiveStudioBuilder
    fun setBroadEndMessage(broadEndMessage: String?): LiveStudioBuilder
    fun setBroadLogInfo(broadLog: String?): LiveStudioBuilder
    fun setAudioBufferSize(bufferSize: Int): LiveStudioBuilder
    fun setCategoryNo(no: Int): LiveStudioBuilder
    fun setAdultState(state: Int): LiveStudioBuilder
    fun setEnableFrontMirror(enableMirror: Boolean): LiveStudioBuilder
    fun setDebugMode(mode: Boolean): LiveStudioBuilder
    fun setCameraId(cameraId: Int): LiveStudioBuilder
    fun setIsAutoSave(isAutoSave: Boolean): LiveStudioBuilder
}
