package com.pelvanex.mobile.sdk.player.chromecast.input

// volume 입력 값
data class VolumeInput(
    val value: Double // (Range 는 0.0 to 1.0 )
)
