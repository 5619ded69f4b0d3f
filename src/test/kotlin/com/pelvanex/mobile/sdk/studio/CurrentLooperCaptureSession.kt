package com.pelvanex.mobile.sdk.studio

import android.hardware.camera2.CameraCaptureSession
import android.os.Handler
import android.os.Looper
import android.view.Surface
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject
import org.robolectric.shadows.ShadowCameraDeviceImpl
import org.robolectric.shadows.ShadowCameraCaptureSessionImpl
import org.robolectric.shadows.TotalCaptureResultBuilder
import android.hardware.camera2.CaptureRequest

/**
 * Robolectric's camera device fails on a null handler, which Android takes as the calling
 * thread's looper (Camera2Manager passes null).
 */
@Implements(className = "android.hardware.camera2.impl.CameraDeviceImpl", isInAndroidSdk = false)
class CurrentLooperCaptureSession : ShadowCameraDeviceImpl() {
    @Implementation
    override fun createCaptureSession(outputs: List<Surface>, callback: CameraCaptureSession.StateCallback, handler: Handler?) {
        super.createCaptureSession(outputs, callback, handler ?: Handler(Looper.myLooper()!!))
    }
}

/**
 * Robolectric's capture session accepts a repeating request but not a repeating burst of one
 * request (Camera2Manager's preview), which its camera device rejects as unconfigured. Nor does it
 * complete any capture: here the burst's first capture completes, as a camera's first frame does.
 */
@Implements(className = "android.hardware.camera2.impl.CameraCaptureSessionImpl", isInAndroidSdk = false)
class RepeatingBurstSession : ShadowCameraCaptureSessionImpl() {
    @RealObject
    private lateinit var session: CameraCaptureSession

    @Implementation
    fun setRepeatingBurst(requests: List<CaptureRequest>, callback: CameraCaptureSession.CaptureCallback?, handler: Handler?): Int {
        (handler ?: Handler(Looper.myLooper()!!)).post {
            callback?.onCaptureCompleted(session, requests[0], TotalCaptureResultBuilder.newBuilder().build())
        }
        return 1
    }
}
