package com.pelvanex.mobile.sdk.player.chromecast.input

// sendMsg 입력 값
data class SendMsgInput(
    var json: String // 자유 형식 JSON
)
