/*
 * Hosts an ARCore camera preview on an OpenGL ES 2.0 surface and passes floor detection on to a
 * listener. The renderer works through ARCameraManager only after getArModeAvailable has returned
 * 0; if that call comes after the surface is created, the camera is never opened. When the surface
 * is created, the renderer initializes the manager, opens camera 0 and starts collecting the
 * shared floor-detected flow on the main thread. closeARCore shuts ARCore down and stops that
 * collection.
 */
package com.pelvanex.mobile.sdk.studio.view

import android.app.Activity
import android.content.Context
import android.opengl.GLES20
import android.opengl.GLSurfaceView
import com.pelvanex.mobile.sdk.studio.media.arcore.utils.ARCoreViewModel
import com.pelvanex.mobile.sdk.studio.media.camera.ARCameraManager
import com.pelvanex.mobile.sdk.studio.media.render.ArViewRender
import javax.microedition.khronos.egl.EGLConfig
import javax.microedition.khronos.opengles.GL10
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class ARcoreGLSurfaceView(context: Context) : GLSurfaceView(context) {

    private var isAvailableArMode: Boolean = false
    private val renderer = MyRenderer()

    private var listener: ARCoreGLSurfaceViewListener? = null
    private lateinit var arCameraManager: ARCameraManager
    private var job: Job? = null

    init {
        setEGLContextClientVersion(2)
        // Asks for 8 bits each of red, green, blue and alpha, a 16-bit depth buffer and no
        // stencil; GLSurfaceView needs this before setRenderer.
        setEGLConfigChooser(8, 8, 8, 8, 16, 0)
        setRenderer(renderer)

        arCameraManager = ARCameraManager(context).apply {
            setGLSurfaceView(this@ARcoreGLSurfaceView)
        }
    }

    private fun observeDetectFloor() {
        // Cancels any earlier collector, so a recreated surface does not leave two collectors
        // calling the listener.
        job?.cancel()

        val scope = CoroutineScope(Dispatchers.Main)
        job = scope.launch {
            ARCoreViewModel.isFloorDetected.collect {
                // Runs on the main dispatcher, so the listener is called on the UI thread even
                // though collection starts from the GL thread.
                listener?.isDetectedFloor(it)
            }
        }
    }

    fun closeARCore() {
        arCameraManager.closeArCore()
        job?.cancel()
    }

    fun getArModeAvailable(activity: Activity): Int {
        val state: Int = arCameraManager.isARCoreSupportedAndUpToDate(activity)

        // 0 means ARCore is supported and up to date
        if (state == 0) {
            isAvailableArMode = true
        }

        return state
    }

    private inner class MyRenderer : Renderer {
        override fun onDrawFrame(gl: GL10?) {
            if(isAvailableArMode) {
                // Clears colour and depth each frame before the manager draws, since the chosen
                // config includes a depth buffer.
                GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT or GLES20.GL_DEPTH_BUFFER_BIT)
                arCameraManager.update()
            }
        }

        override fun onSurfaceChanged(gl: GL10?, width: Int, height: Int) {
            if(isAvailableArMode) {
                arCameraManager.onSurfaceChanged(width, height)
                GLES20.glViewport(0, 0, width, height)
            }
        }

        override fun onSurfaceCreated(gl: GL10?, config: EGLConfig?) {
            if(isAvailableArMode) {
                arCameraManager.initManager()
                arCameraManager.openCamera(0)
                observeDetectFloor()
            }
        }
    }

    /**
     * Registers the listener notified of floor detection changes
     */
    fun setARCoreGLSurfaceViewListener(listener: ARCoreGLSurfaceViewListener) {
        this.listener = listener
    }

    interface ARCoreGLSurfaceViewListener {
        fun isDetectedFloor(isDetected: Boolean)
    }

    fun setArRender(arViewRender: ArViewRender) {
        arCameraManager.setArRender(arViewRender)
    }
}
