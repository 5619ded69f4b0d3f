package com.pelvanex.mobile.sdk.player.live.data

import com.pelvanex.mobile.sdk.player.live.input.LiveCommand
import com.pelvanex.mobile.sdk.player.live.input.ServerInfo
import com.pelvanex.mobile.sdk.player.live.input.deepCopy

/**
 * Live 플레이어에 필요한 데이터를 저장하는 클래스
*/
class PlayData(data: BuilderData?) {
    /**
     * Declared first and still null when the later initializers run, so quality, broadNo and
     * binBoutLog always start as "auto", 0 and "" until setStartInput is called.
     */
    var startData: LiveCommand.Start? = null

    /** 기기 종류 */
    var deviceType = data?.deviceType ?: 0
    /** 에뮬레이터 여부 */
    var isEmule = data?.isEmule ?: false
    /** WIFI 여부 */
    var isWifi = data?.isWifi ?: false
    /** 기기 모델 */
    var model = data?.model ?: ""
    /** 캐리어 */
    var carrier = data?.carrier ?: ""
    /** 마켓 정보 */
    var market = data?.market ?: ""
    /** 앱 버전 */
    var appVersion = data?.appVersion ?: 0
    /** SDK 버전 */
    var sdkVersion = data?.sdkVersion ?: 0
    /** 유저 에이전트 */
    var userAgent = data?.userAgent ?: ""
    /** 서명된 쿠키 */
    var signedCookie: String? = ""
    /** 피처링 사용 여부 */
    var isEnableFeaturing = true
    /** 센터 품질 이름 리스트 */
    var centerQualityNames = arrayListOf<String>()
    /** 실험실 값 */
    var sdkLab = data?.sdkLab ?: ""
    /** 설정 값 */
    var sdkConfig = data?.sdkConfig ?: ""
    /** 품질 값 */
    var quality = startData?.quality ?: "auto"
    /** 방송 번호 */
    var broadNo = startData?.broadNo ?: 0
    /** 로그 데이터 */
    var binBoutLog = startData?.binBoutLog ?: ""
    /** 고정 parent 사용 여부 */
    var isFixedParent = false
    /** 사용할 고정 ip */
    var fixedParentIP = 0L
    /** 사용할 고정 port */
    var fixedParentPort = 0
    /** 저지연 모드 사용 여부 */
    var enableLowLatency = false

    /** 리소스 정보 */
    var resourceInfo: ResourceManagerInfoData? = null

    /**
     * Until this runs, every getter below returns its fallback, and isPPVBroad returns true
     * because resourceInfo is null.
     */
    fun setStartInput(input: LiveCommand.Start) {
        // Stored first; getters such as getBitrate and getCookie read only startData.
        startData = input.deepCopy()
        // These are separate vars, so reassigning them later leaves startData unchanged.
        this.quality = input.quality
        this.broadNo = input.broadNo
        this.binBoutLog = input.binBoutLog
        // From here isPPVBroad follows ppvId: 0 means not paid, any other value means paid.
        this.resourceInfo = input.resourceInfo.clone()
        this.enableLowLatency = input.enableLowLatency
    }

    /** 비트레이트 값 */
    fun getBitrate(): Int = startData?.bitrate ?: 0
    /** BJ 아이디 */
    fun getBjId(): String = startData?.bjId ?: ""
    /** 방송 디바이스 종류 */
    fun getBroadDeviceType(): Int = startData?.broadDeviceType ?: 0
    /** 센터 서버 정보 */
    fun getCenterServer(): ServerInfo = startData?.centerServer ?: ServerInfo("", 0)
    /** 쿠키 */
    fun getCookie(): String = startData?.cookie ?: ""
    /** 팬 티켓 */
    fun getFanTicket(): String = startData?.fanTicket ?: ""
    /** 강제 방송 품질 */
    fun getForceQuality(): String = startData?.forceQuality ?: "none"
    /** gateway 서버 정보 */
    fun getGatewayServer(): ServerInfo = startData?.gatewayServer ?: ServerInfo("", 0)
    /** 비밀번호 */
    fun getPwd(): String = startData?.pwd ?: ""
    /** 품질 리스트 */
    fun getQualityNames(): ArrayList<String> = startData?.qualityNames ?: arrayListOf()
    /** suv 로그 */
    fun getSuvLog(): String = startData?.suvLog ?: ""
    /** 볼륨 */
    fun getVolume(): Float = startData?.volume ?: 1.0f
    /** 음소거 여부 */
    fun isMute(): Boolean = startData?.isMute ?: false
    /** 유료방송 여부 */
    fun isPPVBroad(): Boolean = this.resourceInfo?.ppvId?.let { it != 0 } ?: true
}
