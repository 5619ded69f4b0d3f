/*
 * Makes Robolectric behave like a device for the camera code. addCamera registers a camera in the
 * shadow camera manager with a chosen facing, focal length, output sizes, flash and capabilities.
 * showSurface calls a SurfaceView's surfaceCreated and surfaceChanged callbacks with a holder that
 * returns a real Surface. Cameras have to be added before code reads the camera list, and a view's
 * callbacks have to be registered before showSurface runs.
 */
package com.pelvanex.mobile.sdk.studio

import android.content.Context
import android.graphics.ImageFormat
import android.graphics.PixelFormat
import android.graphics.SurfaceTexture
import android.graphics.Rect
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraManager
import android.util.Size
import android.util.SizeF
import android.view.Surface
import android.view.SurfaceHolder
import android.view.SurfaceView
import java.lang.reflect.Proxy
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowCameraCharacteristics
import org.robolectric.shadows.StreamConfigurationMapBuilder

/** A camera that Robolectric's camera manager reports: one focal length on a 6.4 x 4.8 mm sensor (a longer lens is narrower), zoom up to 4. */
fun addCamera(context: Context, id: String, facing: Int, focalLength: Float, vararg sizes: Size, flash: Boolean = true, capabilities: IntArray? = null) {
    // Only the keys set below have values in these characteristics.
    val characteristics = ShadowCameraCharacteristics.newCameraCharacteristics()
    val map = StreamConfigurationMapBuilder.newBuilder()
    // Sizes are listed under ImageFormat.PRIVATE, the output format of a SurfaceTexture. With no
    // sizes given, the map lists none.
    sizes.forEach { map.addOutputSize(ImageFormat.PRIVATE, it) }
    shadowOf(characteristics).apply {
        set(CameraCharacteristics.LENS_FACING, facing)
        set(CameraCharacteristics.LENS_INFO_AVAILABLE_FOCAL_LENGTHS, floatArrayOf(focalLength))
        set(CameraCharacteristics.SENSOR_INFO_PHYSICAL_SIZE, SizeF(6.4f, 4.8f))
        set(CameraCharacteristics.SENSOR_INFO_ACTIVE_ARRAY_SIZE, Rect(0, 0, 4000, 3000))
        set(CameraCharacteristics.SCALER_AVAILABLE_MAX_DIGITAL_ZOOM, 4f)
        set(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP, map.build())
        set(CameraCharacteristics.FLASH_INFO_AVAILABLE, flash)
        // The capability key is set only when capabilities are given; otherwise it stays unset.
        capabilities?.let { set(CameraCharacteristics.REQUEST_AVAILABLE_CAPABILITIES, it) }
    }
    shadowOf(context.getSystemService(CameraManager::class.java)).addCamera(id, characteristics)
}

/** The view's surface appears with that size, as Android's compositor gives it: a Surface over a SurfaceTexture, since Robolectric's holder has none. */
fun showSurface(view: SurfaceView, width: Int, height: Int) {
    val fake = shadowOf(view).fakeSurfaceHolder
    val surface = Surface(SurfaceTexture(0))
    // The proxy answers getSurface with the real Surface and passes every other call on to the
    // fake holder.
    val holder = Proxy.newProxyInstance(SurfaceHolder::class.java.classLoader, arrayOf(SurfaceHolder::class.java)) { _, m, a ->
        if (m.name == "getSurface") surface else m.invoke(fake, *a.orEmpty())
    } as SurfaceHolder
    // Works on a copy of the callbacks; each one gets surfaceCreated, then surfaceChanged with the
    // given size.
    fake.callbacks.toList().forEach { it.surfaceCreated(holder); it.surfaceChanged(holder, PixelFormat.RGBA_8888, width, height) }
}
