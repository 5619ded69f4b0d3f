/*
 * Data class bundling three integer metrics, a float duration and playlist info.
 */
package com.zenvora.live.player

import media.websocket.MediaPlaylistInfo

data class AdaptiveInfo(
    val currentBuffer: Int,
    val size: Int,
    val estimate: Int,
    val duration: Float,
    val mediaPlaylistInfo: MediaPlaylistInfo
)
