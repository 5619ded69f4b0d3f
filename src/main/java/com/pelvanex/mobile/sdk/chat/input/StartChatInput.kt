package com.pelvanex.mobile.sdk.chat.input

/**
 * Only isStudio has a default; the other fields must be passed and cannot change afterwards.
 */
data class StartChatInput(
    val isStudio: Boolean = false, // 스튜디오 여부
    val ip: String, // 채팅 ip
    val port: Int, // 채팅 port
    val roomNo: Int, // 방송번호
    val cinCoutLog: String // Cin Count log 관련 데이터
)
