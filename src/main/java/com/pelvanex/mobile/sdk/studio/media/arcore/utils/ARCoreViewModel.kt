/*
 * A process-wide singleton relays AR events to collectors through four hot shared flows: button
 * presses, a bitmap paired with a scale, floor-detection state and measurement-done state. Each
 * flow has no replay and one buffer slot that drops the oldest value, so tryEmit never suspends,
 * and collectors see only values emitted while subscribed. The two boolean setters emit only when
 * the value differs from the last one they stored.
 */
package com.pelvanex.mobile.sdk.studio.media.arcore.utils

import android.graphics.Bitmap
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow

object ARCoreViewModel {
    /**
     * When the collector falls behind, a rapid second press overwrites the first pending one
     * rather than queueing.
     */
    private val _btnFlowEvent = MutableSharedFlow<BtnEvent>(
        replay = 0,
        extraBufferCapacity = 1,
        onBufferOverflow = BufferOverflow.DROP_OLDEST
    )


    val btnFlowEvent: SharedFlow<BtnEvent> = _btnFlowEvent.asSharedFlow()

    fun setAddPointBtnClick() {
        _btnFlowEvent.tryEmit(BtnEvent.AddPoint)
    }

    fun setResetPointBtnClick() {
        _btnFlowEvent.tryEmit(BtnEvent.ResetPoint)
    }

    fun setCaptureBtnClick() {
        _btnFlowEvent.tryEmit(BtnEvent.Capture)
    }


    private val _imageFlowEvent = MutableSharedFlow<Pair<Bitmap, Float>>(
        replay = 0,
        extraBufferCapacity = 1,
        onBufferOverflow = BufferOverflow.DROP_OLDEST
    )

    val imageFlowEvent: SharedFlow<Pair<Bitmap, Float>> = _imageFlowEvent.asSharedFlow()

    /**
     * The same Bitmap object goes into the pair, so the collector shares it with the sender.
     */
    fun sendImageBitmap(bitmap: Bitmap, scale: Float) {
        _imageFlowEvent.tryEmit(Pair(bitmap, scale))
    }

    private val _isFloorDetected = MutableSharedFlow<Boolean>(
        replay = 0,
        extraBufferCapacity = 1, // for drop oldest flow
        onBufferOverflow = BufferOverflow.DROP_OLDEST
    )
    val isFloorDetected: SharedFlow<Boolean> = _isFloorDetected.asSharedFlow()
    /**
     * Starts false, so an initial setIsFloorDetected(false) emits nothing while an initial true
     * emits; repeated trues after that stay silent.
     */
    private var previousIsFloorDetected = false
    fun setIsFloorDetected(isDetected: Boolean) {
        if (isDetected != previousIsFloorDetected) {
            _isFloorDetected.tryEmit(isDetected)
            previousIsFloorDetected = isDetected
        }
    }

    private val _isMeasureDone = MutableSharedFlow<Boolean>(
        replay = 0,
        extraBufferCapacity = 1, // for drop oldest flow
        onBufferOverflow = BufferOverflow.DROP_OLDEST
    )
    val isMeasureDone: SharedFlow<Boolean> = _isMeasureDone.asSharedFlow()
    /**
     * Same change-only rule as floor detection: true, true, false emits true then false.
     */
    private var previousIsMeasureDone = false
    fun setIsMeasureDone(isDetected: Boolean) {
        if (isDetected != previousIsMeasureDone) {
            _isMeasureDone.tryEmit(isDetected)
            previousIsMeasureDone = isDetected
        }
    }

}
