package com.pelvanex.mobile.sdk.player.live.data

/**
 * m3u8 파일에 대한 정보를 저장하는 클래스
*/
data class M3u8Data(val quality: String, val bps: Int, val width: Int, val height: Int)
