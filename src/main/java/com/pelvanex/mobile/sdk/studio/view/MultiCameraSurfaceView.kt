/*
 * Camera preview SurfaceView that forwards camera, filter, factor and orientation settings to a
 * MultiCameraRender that callers assign from outside. Until multiCameraRender is set, each setter
 * does nothing.
 */
package com.pelvanex.mobile.sdk.studio.view

import android.content.Context
import android.util.AttributeSet
import android.view.SurfaceView
import com.pelvanex.mobile.sdk.studio.media.render.MultiCameraRender

/**
 * desc      : 카메라 미리보기 표시를 위한 SurfaceView
 */

class MultiCameraSurfaceView : SurfaceView {
    constructor(context: Context?) : super(context)
    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(
        context,
        attrs,
        defStyleAttr,
        defStyleRes
    )
    var multiCameraRender: MultiCameraRender? = null

    fun setCameraEnable(isEnable: Boolean) {
        multiCameraRender?.setCameraEnable(isEnable)
    }

    fun setFilterSelect(size: Int) {
        multiCameraRender?.setFilterSelect(size)
    }

    fun setXFactorValue(value: Int) {
        multiCameraRender?.setXFactorValue(value)
    }

    fun setYFactorValue(value: Int) {
        multiCameraRender?.setYFactorValue(value)
    }
    fun setLandscape(isLandscape: Boolean) {
        multiCameraRender?.setLandscape(isLandscape)
    }

    fun getCameraRotation(): Int {
        // Falls back to 0 when no renderer is attached, so a missing renderer reads as no
        // rotation.
        return multiCameraRender?.getRotation() ?: 0
    }
}
