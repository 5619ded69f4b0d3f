/*
 * Watches a rolling window of the latest six playback samples and, from a coroutine loop that runs
 * about once a second, decides whether to ask the listener for a lower or higher quality. Samples
 * arrive through addInfo. start and setEnabled launch the loop, while reset and stop end it.
 * setBufferTimes supplies the buffer bounds that the switch checks compare against, and those
 * bounds stay 0 until it is called. Each pass scores buffer steadiness, playlist progress, bitrate
 * estimates and buffer spread, then updates counters kept across passes, so one good or bad pass
 * rarely switches quality. After any switch decision the loop waits four extra seconds, and
 * qualityMessage keeps the text of the last decision.
 */
package com.zenvora.live.player

import android.util.Log
import listener.PlayerListener
import app.util.log
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import java.util.concurrent.CopyOnWriteArrayList
import kotlin.math.abs
import kotlin.math.pow
import kotlin.math.roundToInt
import kotlin.math.sqrt

class AdaptiveMonitor(val listener: PlayerListener) {
    private val tag = "AdaptiveMonitor"
    /**
     * Starts at 0 and becomes 2 after the first up-switch. From then on, a pass with gnbCount
     * below 2 and the buffer under maxBufferTime counts as unstable.
     */
    private var qualityLevel = 0
    private val qualityChangeDelayMs = 4000L
    private val checkIntervalMs = 1000L
    /**
     * Count of good passes. Stable passes and the periodic check raise it, bad passes lower it,
     * and reaching 3 while badCount is 0 triggers an up-switch.
     */
    private var gnbCount = 0
    private var maxBufferTime = 0
    private var minBufferTime = 0
    private var enabled = false
    private var defaultBufferTime = 0
    private var checkCount = 0
    /**
     * Written by addInfo and read or cleared by the loop on the Default dispatcher. Copy-on-write
     * lets the loop iterate while entries are added.
     */
    private val adaptiveInfos = CopyOnWriteArrayList<AdaptiveInfo>()
    private val job = SupervisorJob()
    private val scope = CoroutineScope(Dispatchers.Default + job)
    private var loopJob: Job? = null
    private var badCount = 0
    private var normalScore = 0
    var qualityMessage: String = ""
        private set

    /**
     * Counts samples whose estimate/1024 exceeds their own computed bitrate divided by 0.95. For
     * example, a bitrate of 1000 gives a threshold of about 1052.6. Samples with zero size or
     * duration are skipped, so the result ranges from 0 to the window size.
     */
    private fun checkBitrateState(): Int {
        var lowBitrateCount = 0
        for (info in adaptiveInfos) {
            if (info.size > 0 && info.duration > 0) {
                val segmentBitrate = ((info.size * 8 / info.duration / 1024).toInt())
                val checkThreshold = segmentBitrate / 0.95
                val estimateBitrate = info.estimate / 1024
                if (estimateBitrate > checkThreshold) lowBitrateCount++
            }
        }
        return lowBitrateCount
    }

    /**
     * Scores each adjacent pair, so six samples give a range of -5 to 5. For example, 2000 then
     * 1900 differ by 100 and add +1. A jump of 300 or more adds -1, and so does a pair that are
     * both at or under 1300.
     */
    private fun checkBufferState(): Int {
        val buffers = adaptiveInfos.map { it.currentBuffer }
        var bufferScore = 0
        for (i in 1 until buffers.size) {
            // Two consecutive low buffers always count as a bad step
            val (deltaBuffer, threshold) = if (buffers[i] <= 1300 && buffers[i-1] <= 1300) {
                301 to 300
            } else {
                abs(buffers[i-1] - buffers[i]) to 300
            }
            bufferScore += if (threshold > deltaBuffer) 1 else -1
        }
        return bufferScore
    }

    /**
     * A pair counts as normal when the window has moved on and the two windows overlap. For
     * example, prev 10..15 with cur 12..17 adds +1, while an unchanged start adds -1.
     */
    private fun checkStreamState(): StreamState {
        val mediaPlaylistInfos = adaptiveInfos.map { it.mediaPlaylistInfo }
        var totalNormalScore = 0
        var badNetworkState = 0

        for (i in 1 until mediaPlaylistInfos.size) {
            val prevPlaylist = mediaPlaylistInfos[i - 1]
            val currentPlaylist = mediaPlaylistInfos[i]

            // A zero startNo is counted as a network fault and adds nothing to the normal score.
            if (prevPlaylist.startNo == 0 || currentPlaylist.startNo == 0) {
                badNetworkState++
                continue
            }

            val isNormal = prevPlaylist.startNo != currentPlaylist.startNo &&
                          prevPlaylist.endNo > currentPlaylist.startNo &&
                          prevPlaylist.endNo < currentPlaylist.endNo
            totalNormalScore += if (isNormal) 1 else -1
        }

        return StreamState(totalNormalScore, badNetworkState)
    }

    /**
     * Gives the population deviation of the buffers, e.g. 1000 and 2000 give 500. It reads the
     * live list rather than the loop's snapshot.
     */
    private fun getStandardDeviation(): Double {
        val currentBuffers = adaptiveInfos.map { it.currentBuffer.toDouble() }
        val average = currentBuffers.average()
        return sqrt(currentBuffers.map { (it - average).pow(2) }.average())
    }

    /**
     * Clears the window and disables the loop. All counters except badCount keep their values.
     */
    fun reset() {
        adaptiveInfos.clear()
        setEnabled(false)
    }

    /**
     * Cancelling the parent job ends the scope for good, so a later start launches into a
     * cancelled scope and no loop runs.
     */
    fun stop() {
        enabled = false
        job.cancel()
        adaptiveInfos.clear()
    }

    fun start() {
        setEnabled(true)
    }

    /**
     * For example, 2000 gives a maxBufferTime of 2200 and a minBufferTime of 1500.
     */
    fun setBufferTimes(defaultTime: Int) {
        defaultBufferTime = defaultTime
        maxBufferTime = (defaultTime * 1.1).roundToInt()
        minBufferTime = (defaultBufferTime * 0.75).roundToInt()
        log(Log.DEBUG, tag, "defaultBufferTime: $defaultBufferTime, maxBufferTime: $maxBufferTime, minBufferTime: $minBufferTime")
    }

    fun addInfo(info: AdaptiveInfo) {
        // Removing one entry once the size passes 5 caps the window at six entries.
        if (adaptiveInfos.size > 5) adaptiveInfos.removeAt(0)
        adaptiveInfos.add(info)
    }

    fun setEnabled(enable: Boolean) {
        log(Log.DEBUG, tag, "enableAdaptive called $enable, this.enable: $enabled")
        // Returning when the state is unchanged keeps repeated start calls from launching extra
        // loops.
        if (enabled == enable) return
        enabled = enable
        badCount = 0
        if (enabled) startAdaptiveLoop()
    }

    private fun startAdaptiveLoop() {
        // A loop from before a reset may still be in its delay; it ends here, so one loop runs.
        loopJob?.cancel()
        loopJob = scope.launch {
            while (enabled) {
                // The snapshot gives the size check and the last buffer a fixed view, even while
                // addInfo keeps appending.
                val infos = adaptiveInfos.toList()
                // Only a full six-entry window is judged.
                if (infos.size > 5) {
                    val standardDeviation: Int = getStandardDeviation().toInt()
                    val bufferState: Int = checkBufferState()
                    val currentBuffer: Int = infos.last().currentBuffer
                    val streamState: StreamState = checkStreamState()
                    val bitrateState: Int = checkBitrateState()

                    // With an empty buffer, or a playlist that barely advanced without network
                    // faults, the history is discarded, so the next decision waits for six fresh
                    // samples.
                    if (currentBuffer == 0 || (streamState.badNetworkState == 0 && streamState.normalScore <= 2)) {
                        log(Log.DEBUG, tag, "check next time currentBuffer: $currentBuffer, streamState: ${streamState.normalScore}, badNetworkState:${streamState.badNetworkState}")
                        adaptiveInfos.clear()
                        delay(checkIntervalMs)
                        continue
                    }

                    // && binds tighter than ||, so this reads as (wide or zero spread with a
                    // non-positive buffer score) or (buffer score ≤ -3 with at most 2 bitrate
                    // hits). badCount is capped at 5.
                    if ((standardDeviation <= 0 || standardDeviation >= 1750) && bufferState <= 0 ||
                        bufferState <= -3 && bitrateState <= 2) {
                        checkCount = 0
                        if (badCount < 5) badCount += 1
                        if (gnbCount > 0) gnbCount -= 1
                    }

                    log(Log.DEBUG, tag, "standardDeviation: $standardDeviation, bufferState: $bufferState, currentBuffer: $currentBuffer, GNBCount: $gnbCount.$checkCount.$badCount, normalScore: $normalScore, streamState: ${streamState.normalScore}, badNetworkState:${streamState.badNetworkState}, bitrateState: $bitrateState")

                    // Any single sign of instability selects this branch. Only a pass with none of
                    // them can move toward an up-switch.
                    when {
                        (gnbCount < qualityLevel && maxBufferTime > currentBuffer ||
                                standardDeviation >= 300 || bufferState <= 3 ||
                                bitrateState < 4 || streamState.badNetworkState > 1) -> {

                            // A down-switch needs every buffer condition here, plus one cause:
                            // repeated bad passes, more than two network faults, or at most 3
                            // bitrate hits.
                            if ((badCount >= 3 || streamState.badNetworkState > 2 ||
                                !(bitrateState > 3)) && minBufferTime > currentBuffer &&
                                standardDeviation > 300 && bufferState < -2) {

                                // The count is kept before it is zeroed, so the message can still
                                // report it.
                                val downBadCount = badCount
                                gnbCount = 0
                                checkCount = 0
                                badCount = 0
                                listener?.onRequestQualityDown()
                                log(Log.DEBUG, tag, "sendRequestQualityDown")

                                qualityMessage = when {
                                    downBadCount >= 3 -> "화질 다운 badCount: $downBadCount"
                                    streamState.badNetworkState > 2 -> "화질 다운 네트워크 문제: ${streamState.badNetworkState}"
                                    bitrateState <= 3 -> "화질 다운 대역폭 문제: $bitrateState"
                                    else -> qualityMessage
                                }

                                // Together with the delay at the loop end, this gives about five
                                // seconds before the next judgement.
                                delay(qualityChangeDelayMs)
                            } else {
                                // The post-increment compares the old value. With badCount 0 the
                                // check fires on the 11th pass, leaving checkCount at 11, so a
                                // normalScore of at least 77/10 = 7 earns a good pass. With
                                // badCount 2 the limit becomes 30.
                                if (checkCount++ >= 10 + badCount * 10) {
                                    if (normalScore >= checkCount * 7 / 10) gnbCount++
                                    if (badCount > 0) badCount -= 1
                                    checkCount = 0
                                    normalScore = 0
                                } else if (badCount == 0 && streamState.normalScore > 3 &&
                                          bufferState > 3 && standardDeviation < 300) {
                                    normalScore++
                                }
                            }
                        }
                        else -> {

                            // A stable pass with no recent bad passes and three good ones requests
                            // higher quality. Otherwise it only moves the counters one step toward
                            // that.
                            if (badCount == 0 && gnbCount >= 3) {
                                qualityLevel = 2
                                gnbCount = 0
                                qualityMessage = "화질 업"
                                listener?.onRequestQualityUp()
                                log(Log.DEBUG, tag, "sendRequestQualityUp")
                            } else {
                                if (badCount > 0) badCount -= 1
                                gnbCount++
                                qualityMessage = "화질 업 대기 goodCount: $gnbCount"
                            }

                            checkCount = 0
                            delay(qualityChangeDelayMs)
                        }
                    }
                }
                // Every pass, including the skip path, waits checkIntervalMs before looping, which
                // sets the check rate.
                delay(checkIntervalMs)
            }
        }
    }
}
