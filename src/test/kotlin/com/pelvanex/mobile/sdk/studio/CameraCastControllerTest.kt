/*
 * Checks how the studio code picks cameras, sizes and rotation, starts and stops its preview,
 * applies filters, runs commands and handles camera errors, under Robolectric. Each test first
 * adds cameras through addCamera. Most tests then build a controller whose CameraSurfaceView gets
 * a surface through showSurface, and idle the main looper so that posted camera callbacks run.
 * Work done on other threads is awaited with waitFor. The surface view is kept in a field so that
 * @After can stop its rendering.
 */
package com.pelvanex.mobile.sdk.studio

import android.content.Context
import android.graphics.SurfaceTexture
import android.hardware.camera2.CameraDevice
import android.hardware.camera2.CameraManager
import android.hardware.camera2.CameraCharacteristics
import android.util.Size
import android.os.Handler
import android.os.Looper
import com.pelvanex.mobile.sdk.studio.data.StudioEvent
import com.pelvanex.mobile.sdk.studio.config.StudioConfig
import com.pelvanex.mobile.sdk.studio.controller.CameraCastController
import com.pelvanex.mobile.sdk.studio.data.input.StudioCommand
import com.pelvanex.mobile.sdk.studio.media.camera.Camera2Manager
import com.pelvanex.mobile.sdk.studio.media.camera.MultiCamera2Manager
import com.pelvanex.mobile.sdk.studio.media.render.MultiCameraRender
import com.pelvanex.mobile.sdk.studio.view.CameraSurfaceView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import com.facebook.soloader.SoLoader
import com.zenvora.live.RtmpServer
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyLoad.ON)
class CameraCastControllerTest {
    init {
        SoLoader.setInTestMode() // React Native's native libraries can't load here
    }

    /**
     * The application is both the controller's context and the one whose camera manager addCamera
     * fills.
     */
    private val context: Context = RuntimeEnvironment.getApplication()
    private var surfaceView: CameraSurfaceView? = null
    /**
     * Records the names of listener calls for the assertions; only onInit adds one.
     */
    private val events = ArrayList<String>()
    /**
     * Holds every onPreviewState value in order, so a test can check the exact on and off
     * sequence.
     */
    private val previews = ArrayList<Boolean>()

    /**
     * Only onInit and onPreviewState record anything; every other callback is ignored.
     */
    private val listener = object : CameraCastController.ICameraCastEventListener {
        override fun onInit() { events.add("init") }
        override fun onJoin(sps: ByteArray?, pps: ByteArray?) {}
        override fun onSendAudio(encodedAudioFrame: ByteArray?, size: Int, ts: Long) {}
        override fun onSendVideo(encodedVideoFrame: ByteArray?, size: Int, ts: Long, isKeyFrame: Boolean) {}
        override fun onMultiCamError(message: String?) {}
        override fun onPreviewState(isOn: Boolean) { previews.add(isOn) }
        override fun onFrontCameraBlur() {}
        override fun onDisconnectCamera() {}
        override fun onCameraState(state: Int) {}
        override fun onCameraName(deviceName: String?) {}
    }

    /**
     * Binds the shared addCamera to this test's context and keeps flash on unless a test says
     * otherwise.
     */
    private fun addCamera(id: String, facing: Int, focalLength: Float, vararg sizes: Size, flash: Boolean = true) =
        addCamera(context, id, facing, focalLength, *sizes, flash = flash)

    /** Builds the controller and lets its preview surface appear with the given size. */
    private fun startPreview(config: StudioConfig, width: Int, height: Int): CameraCastController {
        val controller = CameraCastController(context, config, listener)
        // The cast fails if the controller's view is not a CameraSurfaceView.
        surfaceView = controller.cameraSurfaceView as CameraSurfaceView
        // The surface is created and sized as a device would give it.
        showSurface(surfaceView!!, width, height)
        // Idling runs the posted camera callbacks, so onInit and the chosen sizes are in place
        // before the caller checks them.
        ShadowLooper.idleMainLooper()
        return controller
    }

    @After
    fun stopRendering() {
        // Stops rendering on whatever view the test left, so it does not run on after the test.
        surfaceView?.stopRendering()
    }

    @Test
    fun camerasAreOrderedNarrowestFirstWhateverTheirListOrder() {
        // Back lenses are 0 (2 mm) and 2 (4 mm), front lenses 1 (3 mm) and 3 (2 mm), all on one
        // sensor size. The ids are added out of order, so the expected order can only come from
        // focal length.
        addCamera("0", CameraCharacteristics.LENS_FACING_BACK, 2f)
        addCamera("1", CameraCharacteristics.LENS_FACING_FRONT, 3f)
        addCamera("2", CameraCharacteristics.LENS_FACING_BACK, 4f)
        addCamera("3", CameraCharacteristics.LENS_FACING_FRONT, 2f)
        // The manager is built after all four cameras are registered.
        val manager = Camera2Manager(context)
        // BACK (0) is the narrowest back lens, BACK_WIDE (2) the next; the same for the front
        assertEquals(listOf("2", "1", "0", "3"), (0..3).map { manager.getCameraId(it) })
    }

    @Test
    fun previewStartsOnTheSurfaceAndTheSmallerCameraSizeIsChosen() {
        // The back camera offers 1920x1080 and 1280x720; the front camera offers only 800x600.
        addCamera("0", CameraCharacteristics.LENS_FACING_BACK, 4f, Size(1920, 1080), Size(1280, 720))
        addCamera("1", CameraCharacteristics.LENS_FACING_FRONT, 3f, Size(800, 600))
        val config = StudioConfig()
        // The surface is a portrait 1080x2220.
        startPreview(config, 1080, 2220)
        assertEquals(listOf("init"), events)
        // back camera: the exact 1280x720; front: the closest, 800x600; the smaller of both wins
        assertEquals(Size(800, 600), Size(config.cameraWidth, config.cameraHeight))
        // upright device: portrait frame
        assertEquals(90, config.videoRotation)
    }

    @Test
    fun aScreenOfTheVideoRatioCapsTheCameraSize() {
        addCamera("0", CameraCharacteristics.LENS_FACING_BACK, 4f, Size(1280, 720))
        addCamera("1", CameraCharacteristics.LENS_FACING_FRONT, 3f, Size(1280, 720))
        val config = StudioConfig()
        // The surface is 540x960, and both cameras offer only 1280x720. The expected 960x540 is
        // the surface's long side by its short side, smaller than the camera's own size.
        startPreview(config, 540, 960)
        assertEquals(Size(960, 540), Size(config.cameraWidth, config.cameraHeight))
    }

    @Test
    fun filterTypesPickTheRendererOfTheirLayer() {
        addCamera("0", CameraCharacteristics.LENS_FACING_BACK, 4f, Size(1280, 720))
        addCamera("1", CameraCharacteristics.LENS_FACING_FRONT, 3f, Size(1280, 720))
        val controller = startPreview(StudioConfig(), 1080, 2220)
        val view = surfaceView!!
        // This renderer's own surface texture is what the view should expose once type 103
        // installs it on layer 2.
        val multiCamera = MultiCameraRender()
        // 103 installs the command's renderer; an unknown type leaves the layer as it was
        controller.applyFilter(StudioCommand.Filter(103, 2, multiCamera))
        controller.applyFilter(StudioCommand.Filter(50, 2, null))
        // The filter reaches the view on another thread, so the test polls until reading the
        // texture no longer throws.
        waitFor { runCatching { view.multiCameraSurfaceTexture }.isSuccess }
        // assertSame checks that the view exposes the very texture of the given renderer.
        assertSame(multiCamera.getSurfaceTexture(), view.multiCameraSurfaceTexture)
        // a built-in type (0) replaces it with its own renderer
        controller.applyFilter(StudioCommand.Filter(0, 2, multiCamera))
        // The test takes a ClassCastException from the property as the sign that layer 2 no longer
        // holds the command's renderer.
        waitFor { runCatching { view.multiCameraSurfaceTexture }.exceptionOrNull() is ClassCastException }
    }

    @Test
    fun theRtmpStudioStartsItsPreviewAndRunsCommandsThroughTheController() {
        addCamera("0", CameraCharacteristics.LENS_FACING_BACK, 4f, Size(1280, 720))
        // The front camera has no flash, so isFlashSupport should turn false after the switch to
        // camera 1.
        addCamera("1", CameraCharacteristics.LENS_FACING_FRONT, 3f, Size(1280, 720), flash = false)
        // The RTMP studio builds its own controller, so the test wires up its surface view itself
        // instead of calling startPreview.
        val studio = LiveStudioBuilderImpl(context).buildRTMPStudio()
        val studioEvents = ArrayList<Any>()
        // Records each message's obj. After the preview starts, Init must be the only event.
        studio.setEventHandler(Handler(Looper.getMainLooper()) { studioEvents.add(it.obj); true })
        surfaceView = studio.surfaceView as CameraSurfaceView
        showSurface(surfaceView!!, 1080, 2220)
        ShadowLooper.idleMainLooper()
        assertEquals(listOf(StudioEvent.Init), studioEvents)
        // Camera 0 is a back camera with flash, so flash support is true before any switch.
        assertTrue(studio.isFlashSupport)
        // All five commands are sent at once. The checks that follow wait for their combined
        // effect: camera 1, muted after Mic(true), and no flash.
        listOf(StudioCommand.Flash(true), StudioCommand.Camera(1, isFrontMirror = true), StudioCommand.Mic(true),
            StudioCommand.Filter(6, 3), StudioCommand.Bitrate(1500)).forEach { studio.sendCommand(it) }
        // flash support is read again from the camera now open
        waitFor { studio.cameraId == 1 && studio.isMute && !studio.isFlashSupport }
        studio.setZoom(2f)
        // 2 is within the maximum digital zoom of 4 that addCamera reports for every camera.
        assertEquals(2f, studio.zoom)

        // released while it broadcasts to a local server: the studio's connection closes
        fun reported(result: Int) = ShadowLooper.idleMainLooper().let { studioEvents.any { it is StudioEvent.ResponseData && it.result == result } }
        // Registers an AAC encoder in Robolectric's codec shadow for the audio the broadcast
        // encodes.
        addAacEncoder()
        // use closes the server even if a check inside fails.
        RtmpServer().use { server ->
            studio.sendCommand(StudioCommand.StandByRTMP(server.url))
            studio.sendCommand(StudioCommand.Action)
            // The test waits for result 1 before calling release, so the release happens while the
            // stream is running; the reported helper idles the main looper first so that posted
            // events are counted.
            waitFor { reported(1) }
            studio.release()
            waitFor { reported(0) }
        }
    }

    @Test
    fun previewFollowsItsSurface() {
        addCamera("0", CameraCharacteristics.LENS_FACING_BACK, 4f, Size(1280, 720))
        addCamera("1", CameraCharacteristics.LENS_FACING_FRONT, 3f, Size(1280, 720))
        startPreview(StudioConfig(), 1080, 2220)
        // Robolectric's fake holder keeps the view's callbacks. The local destroySurface calls
        // each of them on a copy of the list, as the system does when a surface goes.
        val holder = shadowOf(surfaceView!!).fakeSurfaceHolder
        fun destroySurface() = holder.callbacks.toList().forEach { it.surfaceDestroyed(holder) }
        // the surface goes and comes back: the camera closes and opens again
        destroySurface()
        showSurface(surfaceView!!, 1080, 2220)
        ShadowLooper.idleMainLooper()
        // The expected values are true from startPreview, false when the surface is destroyed, and
        // true on the new surface.
        assertEquals(listOf(true, false, true), previews)
        // the surface goes while the camera is opening: the camera closes once it has opened
        destroySurface()
        showSurface(surfaceView!!, 1080, 2220)
        destroySurface()
        ShadowLooper.idleMainLooper()
        // The surface appears and goes before the looper is idled, so the camera is still opening.
        // The three new values are false on the first destroy, true once the camera opens, and
        // false when it then closes.
        assertEquals(listOf(true, false, true, false, true, false), previews)
    }

    @Test
    fun aCameraWhoseSessionIsNotConfiguredYetClosesOnAnError() {
        addCamera("0", CameraCharacteristics.LENS_FACING_BACK, 4f, Size(1280, 720))
        addCamera("1", CameraCharacteristics.LENS_FACING_FRONT, 3f, Size(1280, 720))
        // Collects every onOpened value the manager reports.
        val reported = ArrayList<Boolean>()
        val manager = Camera2Manager(context)
        manager.setCameraSessionCallback(object : Camera2Manager.CameraSessionCallback {
            override fun onComplete() {}
            override fun onDisconnected() {}
            override fun onOpened(opened: Boolean) { reported.add(opened) }
        })
        var otherDevice: CameraDevice? = null
        // A second device is opened on camera 1 only to obtain a CameraDevice that can be passed
        // to onError.
        context.getSystemService(CameraManager::class.java)!!.openCamera("1", object : CameraDevice.StateCallback() {
            override fun onOpened(camera: CameraDevice) { otherDevice = camera }
            override fun onDisconnected(camera: CameraDevice) {}
            override fun onError(camera: CameraDevice, error: Int) {}
        }, null)
        ShadowLooper.idleMainLooper()
        manager.openCameraFacing(0, SurfaceTexture(0))
        shadowOf(Looper.getMainLooper()).runOneTask() // the device opens; its session comes later
        // The error carries the other device, not the manager's own. The assertion still expects
        // at least one report and never true, showing that no session was configured.
        manager.onError(otherDevice!!, CameraDevice.StateCallback.ERROR_CAMERA_DEVICE)
        ShadowLooper.idleMainLooper()
        // the caller is told, and the closed device configures no session
        assertTrue("$reported", reported.isNotEmpty() && true !in reported)
    }

    @Test
    fun theSubCameraSwitchesBetweenBackAndFrontWhateverTheirIds() {
        // Here the front camera is id 0 and the back camera id 1, the reverse of the other tests,
        // so switching has to follow the lens facing rather than id order.
        addCamera("0", CameraCharacteristics.LENS_FACING_FRONT, 3f, Size(1280, 720))
        addCamera("1", CameraCharacteristics.LENS_FACING_BACK, 4f, Size(1280, 720))
        val manager = MultiCamera2Manager(SurfaceTexture(0), context)
        manager.setCameraList(arrayListOf(Camera2Manager.CameraFOV("0", 1f, 1f)), arrayListOf(Camera2Manager.CameraFOV("1", 1f, 1f)))
        // Counts the configuration log lines under that tag; each sub camera that gets configured
        // adds one.
        fun configured() = ShadowLog.getLogsForTag("FrontCamera2Manager").count { it.msg.startsWith("Camera configured") }
        manager.openMultiCamera(1) // back, camera "1"
        waitFor { configured() == 1 }
        manager.openMultiCamera(0) // front, camera "0"
        // Reopening on the other side must configure again, which raises the count to 2.
        waitFor { configured() == 2 }
        // Closes the sub camera so it does not keep running after the test.
        manager.closeMultiCamera()
    }

    private fun waitFor(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 3000
        // Polls every 20 ms for up to 3 s. The final assert checks once more, so a condition that
        // is still false fails the test; the condition is therefore evaluated at least twice.
        while (!condition() && System.currentTimeMillis() < end) Thread.sleep(20)
        assertTrue(condition())
    }
}
