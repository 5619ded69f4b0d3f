package com.pelvanex.mobile.sdk.player.live.data

/**
 * Live 플레이어에 필요한 builder 데이터를 저장하는 클래스
 */
class BuilderData {
    /** 기기 종류 */
    var deviceType = 0
    /** 에뮬레이터 여부 */
    var isEmule = false
    /** WIFI 여부 */
    var isWifi = false
    /** 기기 모델 */
    var model = ""
    /** 캐리어 */
    var carrier = ""
    /** 마켓 정보 */
    var market = ""
    /** 앱 버전 */
    var appVersion = 0
    /** SDK 버전 */
    var sdkVersion = 0
    /** 유저 에이전트 */
    var userAgent = ""
    /** 실험실 값 */
    var sdkLab = ""
    /** 설정 값 */
    var sdkConfig = ""
}
