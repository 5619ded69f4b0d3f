package com.pelvanex.mobile.sdk.player.chromecast.input

import org.json.JSONObject

// start 입력 값
data class StartInput(
    val url: String, // 콘텐츠 URL
    val isLive: Boolean, // Live 여부 (Live 가 아니면 vod)
    val title: String, // 메인 타이틀 (콘텐츠 제목)
    val subTitle: String, // 서브 타이틀 (beat 정보)
    val studio: String, // 방송국 타이틀 (채널명)
    val imgUrl: String, // small icon image url
    val bigImgUrl: String, // big icon image url
    val customData: JSONObject // 자유 형식 JSON
)
