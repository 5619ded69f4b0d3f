/*
 * Adapts buffering to how often stalls recur. checkBufferingCount moves a shared counter, which
 * getDuration turns into milliseconds and getPendingCount turns into a frame count. A nonzero
 * recommended size overrides that count for non-audio streams, and resetStatus clears both the
 * counter and the timer.
 */
package com.pelvanex.mobile.sdk.player.live

import app.log.Logger
import com.pelvanex.mobile.sdk.player.live.data.PlayData

internal class LivePlayerBuffer {
    val DEFAULT_MIN_BUFFER_MS         = 4000
    val DEFAULT_MIN_AUDIO_FRAME_COUNT = 8
    val PREVIEW_MIN_AUDIO_FRAME_COUNT = 2

    private val TAG             = "SDK"

    private var lastBufferStartTime     = 0L

    private var bufferingCountPer10Minute  = 0

    /**
     * Adds 500 ms per counter step to a 6000 ms base for audio or 4000 ms otherwise, so a counter
     * of 4 on video gives 6000.
     */
    fun getDuration(videoQuality: String): Int {
        val duration = (if (videoQuality == "audio") 6000 else DEFAULT_MIN_BUFFER_MS) + bufferingCountPer10Minute * 500
        Logger.debug(TAG, "getBufferDuration : $duration")
        return duration
    }

    private var recommandBufferSize        = 0

    /**
     * Null data or an unlisted device type keeps 8 frames, and audio forces 12 before the counter
     * is added. For video, a nonzero recommended size replaces the whole result, so 3000 gives 6.
     */
    internal fun getPendingCount(data: PlayData?): Int {
        val isAudioOnly = data?.quality == "audio"

        val hwType = data?.getBroadDeviceType()
        var count  = DEFAULT_MIN_AUDIO_FRAME_COUNT

        when(hwType) {
            2, 12, 13 -> {
                count = 11
            }
            1 -> {
                count = 9
            }
            0, 6, 11, 30,40          -> {
            }
        }

        //  Audio-only 처리
        if (isAudioOnly) count = 12

        // 버퍼 가감치 적용
        count += bufferingCountPer10Minute

        // 권장 버퍼 사이즈가 있을 경우는 우선적용
        if (isAudioOnly.not() && recommandBufferSize != 0) count = recommandBufferSize/500

        return count
    }

    fun resetStatus() {
        bufferingCountPer10Minute = 0
        lastBufferStartTime = 0
    }

    fun setRecommandBufferSize(bufferSize : Int) {
        recommandBufferSize = bufferSize
        Logger.debug(TAG, "recommandBufferSize:$recommandBufferSize")
    }

    /**
     * The first call only records the time. A later stall within ten minutes adds 2 while the
     * counter is at most 10, so it can reach 12. A longer gap subtracts 1, stopping at 0.
     */
    fun checkBufferingCount() {
        if(lastBufferStartTime == 0L) {
            lastBufferStartTime = System.currentTimeMillis()
            Logger.debug(TAG, "initTime:$lastBufferStartTime")
            return
        }

        val elapsed = System.currentTimeMillis() - lastBufferStartTime
        Logger.debug(TAG, "elapsed:$elapsed")

        when {
            // 버퍼 가감치 적용
            elapsed < 10 * 60 * 1000 -> {
                if(bufferingCountPer10Minute <= 10) bufferingCountPer10Minute += 2
            }
            else -> {
                if(bufferingCountPer10Minute > 0) bufferingCountPer10Minute -= 1
            }
        }
        lastBufferStartTime = System.currentTimeMillis()
        Logger.debug(TAG, "elapsed:$elapsed count:$bufferingCountPer10Minute")
    }
}
