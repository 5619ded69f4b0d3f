package listener

import com.zenvora.live.player.WebSocketResult

/**
 * What the portable player reports to the app: websocket state, video load, buffering, playback
 * state, network state and quality requests.
 */
interface PlayerListener {
    fun sendVideoBuffer(buffering: Boolean): Boolean
    fun sendNetworkUnstable(aheadSec: Int, bps: Int): Boolean
    fun sendVideoLoadStartEvent(): Boolean
    fun sendVideoLoad(width: Int, height: Int): Boolean
    fun sendWebSocketStateChanged(result: WebSocketResult): Boolean
    fun sendVideoPlaybackStateChanged(playbackState: Boolean): Boolean
    fun onRequestQualityDown(): Boolean
    fun onRequestQualityUp(): Boolean
    fun onReleaseCalled()
}
