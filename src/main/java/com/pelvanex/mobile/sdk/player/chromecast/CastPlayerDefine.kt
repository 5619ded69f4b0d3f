/*
 * Gathers cast player Int codes into two annotation classes, INFO for event kinds and MediaState
 * for playback states, each holding its constants in a companion object and marked with @IntDef so
 * Android Lint flags unlisted values.
 */
package com.pelvanex.mobile.sdk.player.chromecast

import androidx.annotation.IntDef

class CastPlayerDefine {

    // INFO 관련
    @IntDef(
        INFO.MEDIA_STATE,
        INFO.DISCONNECTED,
        INFO.CONNECTED,
        INFO.RECV_MESSAGE,
        INFO.USABLE
    )
    /**
     * SOURCE retention keeps the annotation out of bytecode, so it only feeds compile-time checks.
     */
    @Retention(AnnotationRetention.SOURCE)
    annotation class INFO {
        companion object {
            // 플레이어 재생 상태
            const val MEDIA_STATE = 0

            // cast 디바이스 연결 해제
            const val DISCONNECTED = 1

            // cast 디바이스 연결
            const val CONNECTED = 2

            // cast 메세지 수신
            const val RECV_MESSAGE = 3

            // cast 사용 가능 상태
            const val USABLE = 4
        }
    }

    // MediaStatusUpdated 상태
    @Retention(AnnotationRetention.SOURCE)
    @IntDef(
        MediaState.PLAYER_STATE_UNKNOWN,
        MediaState.PLAYER_STATE_IDLE,
        MediaState.PLAYER_STATE_PLAYING,
        MediaState.PLAYER_STATE_PAUSED,
        MediaState.PLAYER_STATE_BUFFERING,
        MediaState.PLAYER_STATE_LOADING
    )
    /**
     * MediaState numbers 0 to 5 overlap INFO's 0 to 4, e.g. 2 is both CONNECTED and
     * PLAYER_STATE_PLAYING, so only the annotation tells them apart.
     */
    annotation class MediaState {
        companion object {
            const val PLAYER_STATE_UNKNOWN = 0
            const val PLAYER_STATE_IDLE = 1
            const val PLAYER_STATE_PLAYING = 2
            const val PLAYER_STATE_PAUSED = 3
            const val PLAYER_STATE_BUFFERING = 4
            const val PLAYER_STATE_LOADING = 5
        }
    }
}
