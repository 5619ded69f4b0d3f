/*
 * Runs an ARCore session on a Camera2 device that it opens itself, and on the GL thread draws the
 * camera feed, a plane-hit reticle and two-point distance measurements in centimetres. initManager
 * must run on the GL thread before openCamera, because the capture session reads the background
 * renderer's texture id. setGLSurfaceView and onSurfaceChanged must come before update, which
 * copies that view and hit-tests the centre event they set. openCamera starts a handler thread,
 * creates or reuses the session and opens the camera; onOpened builds the capture session, whose
 * first completed capture sets the flag that lets update proceed. Button events arrive through a
 * main-thread coroutine and reach the GL thread through the tap queue, the anchors list and the
 * capture flag, and closeArCore tears all of this down.
 */
package com.pelvanex.mobile.sdk.studio.media.camera

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.hardware.camera2.CameraCaptureSession
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraDevice
import android.hardware.camera2.CameraManager
import android.hardware.camera2.CaptureFailure
import android.hardware.camera2.CaptureRequest
import android.hardware.camera2.TotalCaptureResult
import android.opengl.GLSurfaceView
import android.opengl.Matrix
import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import android.view.MotionEvent
import android.view.PixelCopy
import android.view.Surface

import androidx.core.content.ContextCompat

import com.pelvanex.mobile.sdk.studio.media.arcore.render.BackgroundRenderer
import com.pelvanex.mobile.sdk.studio.media.arcore.render.CentimetreRender
import com.pelvanex.mobile.sdk.studio.media.arcore.render.CirclePointRender
import com.pelvanex.mobile.sdk.studio.media.arcore.render.LineRender
import com.pelvanex.mobile.sdk.studio.media.arcore.render.PlaneRenderer
import com.pelvanex.mobile.sdk.studio.media.arcore.render.PointRender
import com.pelvanex.mobile.sdk.studio.media.arcore.utils.ARCoreViewModel
import com.pelvanex.mobile.sdk.studio.media.arcore.utils.BtnEvent
import com.pelvanex.mobile.sdk.studio.media.arcore.utils.Config
import com.pelvanex.mobile.sdk.studio.media.arcore.utils.DisplayRotationHelper
import com.pelvanex.mobile.sdk.studio.media.arcore.utils.MathUtil
import com.pelvanex.mobile.sdk.studio.media.render.ArViewRender
import com.google.ar.core.Anchor
import com.google.ar.core.ArCoreApk
import com.google.ar.core.Frame
import com.google.ar.core.Plane
import com.google.ar.core.Pose
import com.google.ar.core.Session
import com.google.ar.core.SharedCamera
import com.google.ar.core.TrackingState

import app.log.Logger

import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.text.NumberFormat
import java.util.EnumSet
import java.util.Locale
import java.util.concurrent.ArrayBlockingQueue
import java.util.concurrent.atomic.AtomicBoolean

import kotlin.math.sqrt

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * Acts as its own camera device callback; runARCore hands this instance to SharedCamera, which
 * wraps it, so onOpened runs on the background handler once the device is open.
 */
class ARCameraManager(
    private val context: Context
) : CameraDevice.StateCallback() {

    private val cameraManager = context.getSystemService(Context.CAMERA_SERVICE) as CameraManager
    private var cameraCharacteristics: CameraCharacteristics? = null
    private var cameraDevice: CameraDevice? = null
    private var cameraCaptureSession: CameraCaptureSession? = null
    /**
     * Built in configureCaptureSessionARCore before the capture session exists, then reused by
     * onConfigured for the repeating request.
     */
    private lateinit var captureRequestBuilder: CaptureRequest.Builder

    private var backgroundHandler: Handler? = null
    private var backgroundThread: HandlerThread? = null

    private val mPlaneRenderer = PlaneRenderer()
    private val mBackgroundRenderer = BackgroundRenderer()
    private val mLineRender = LineRender()
    private val mPointRender = PointRender()
    private val mCentimetreRender = CentimetreRender()
    private val mCirclePointRender = CirclePointRender()

    private val mDisplayRotationHelper = DisplayRotationHelper(context)
    private var sharedSession: Session? = null
    private var sharedCamera: SharedCamera? = null

    /**
     * Set from the capture callback on the background thread and read by update on the GL thread;
     * it stays false until the first capture completes and again after closeArCore, so update
     * draws nothing in those spans.
     */
    private val shouldUpdateSurfaceTexture = AtomicBoolean(false)

    private var isMeasureDone = false
    private var lastMeasurement = 0f
    /**
     * Set by the Capture button on the main thread and cleared by sendBitmapToApp; update reads it
     * once per frame.
     */
    internal var isCapture = false
    /**
     * Flips on each frame that capture is requested, so the image is sent on the second such
     * frame, not the first.
     */
    private var isCapturing = false
    /**
     * Set by the first frame update processes and cleared by closeArCore; PixelCopy callbacks
     * deliver their bitmap only while it is true.
     */
    private var isArStart = false

    private var mGLSurfaceView: GLSurfaceView? = null
    /**
     * Centre-of-surface event built by onSurfaceChanged and hit-tested every frame.
     */
    private var mMotionEvent: MotionEvent? = null
    /**
     * The anchor from the latest successful centre hit; it is kept across frames with no hit, and
     * it is the anchor a queued tap adds to anchors.
     */
    private var mCurrentAnchor: Anchor? = null
    private var arRender: ArViewRender? = null
    internal var mWidth: Int = 0
    internal var mHeight: Int = 0

    private var job: Job? = null
    /**
     * True only when this frame's centre hit produced an anchor; it gates both measurement drawing
     * and AddPoint.
     */
    internal var mIsHitTest = false

    /**
     * Holds at most 16 pending taps, and offer drops any beyond that; update consumes one per
     * frame and uses only the presence of an event, not its coordinates.
     */
    internal val queuedSingleTaps: ArrayBlockingQueue<MotionEvent> = ArrayBlockingQueue(16)
    /**
     * Measurement points, at most two given how update adds and removes them; update and
     * ResetPoint touch it under its own lock.
     */
    internal val anchors: ArrayList<Anchor> = ArrayList()

    /**
     * Must run on the GL thread with a current context, since each renderer creates its GL objects
     * here; it also restarts the button collector.
     */
    fun initManager() {
        observeArButton()
        mBackgroundRenderer.createOnGlThread(context)
        mPlaneRenderer.createOnGlThread(
            context,
            "ar_trigrid.png"
        )
        mLineRender.createOnGlThread(context)
        mPointRender.createOnGlThread(context)
        mCentimetreRender.createOnGlThread(context)
        mCirclePointRender.createOnGlThread(context)
    }

    /**
     * Maps ARCore availability to a code: 0 installed and current, 1 needs an update, 2 not
     * installed, 3 unsupported, 4 unknown or still checking, and -1 for any other value.
     */
    fun isARCoreSupportedAndUpToDate(activity: Activity): Int {
        return when (ArCoreApk.getInstance().checkAvailability(activity)) {
            ArCoreApk.Availability.SUPPORTED_INSTALLED -> 0
            ArCoreApk.Availability.SUPPORTED_APK_TOO_OLD -> 1
            ArCoreApk.Availability.SUPPORTED_NOT_INSTALLED -> 2
            ArCoreApk.Availability.UNSUPPORTED_DEVICE_NOT_CAPABLE -> 3
            ArCoreApk.Availability.UNKNOWN_CHECKING,
            ArCoreApk.Availability.UNKNOWN_ERROR,
            ArCoreApk.Availability.UNKNOWN_TIMED_OUT,
            -> 4

            else -> -1
        }
    }

    /**
     * The handler thread must exist before runARCore, which passes backgroundHandler to ARCore and
     * Camera2; the rotation helper resumes on that thread, and anchors start empty for each
     * opening.
     */
    fun openCamera(cameraId: Int) {
        startBackgroundThread()

        backgroundHandler?.post { mDisplayRotationHelper.onResume() }
        runARCore(cameraId)
        anchors.clear()
    }

    fun setArRender(render: ArViewRender) {
        arRender = render
    }

    fun setGLSurfaceView(view: GLSurfaceView) {
        mGLSurfaceView = view
    }

    /**
     * Runs from onOpened. It points ARCore at the background renderer's texture, targets the
     * ARCore surfaces with a record-template request, and opens a capture session whose state
     * callback SharedCamera wraps.
     */
    private fun configureCaptureSessionARCore(camera: CameraDevice) {
        sharedSession!!.setCameraTextureName(mBackgroundRenderer.textureId)

        captureRequestBuilder = camera.createCaptureRequest(CameraDevice.TEMPLATE_RECORD)

        val surfaces = sharedCamera!!.arCoreSurfaces

        for (surface in surfaces) {
            captureRequestBuilder.addTarget(surface)
        }
        captureRequestBuilder.addTarget(surfaces[0])

        val cameraCaptureCallback = object : CameraCaptureSession.CaptureCallback() {
            override fun onCaptureBufferLost(
                session: CameraCaptureSession,
                request: CaptureRequest,
                target: Surface,
                frameNumber: Long,
            ) {
            }

            override fun onCaptureCompleted(
                session: CameraCaptureSession,
                request: CaptureRequest,
                result: TotalCaptureResult,
            ) {
                // The only signal update waits on; the first completed frame lets it start
                // drawing.
                shouldUpdateSurfaceTexture.set(true)
            }

            override fun onCaptureFailed(
                session: CameraCaptureSession,
                request: CaptureRequest,
                failure: CaptureFailure,
            ) {
            }

            override fun onCaptureSequenceAborted(session: CameraCaptureSession, sequenceId: Int) {
            }
        }

        val sessionStateCallback = object : CameraCaptureSession.StateCallback() {
            // ARCore resumes only once the session is active, and then takes over the capture
            // callbacks on the background handler.
            override fun onActive(session: CameraCaptureSession) {
                sharedSession!!.resume()
                sharedCamera!!.setCaptureCallback(cameraCaptureCallback, backgroundHandler)
            }

            override fun onConfigureFailed(session: CameraCaptureSession) {
            }

            // Kept so closeArCore can close it; the repeating request keeps frames flowing to the
            // ARCore surfaces.
            override fun onConfigured(session: CameraCaptureSession) {
                cameraCaptureSession = session
                cameraCaptureSession?.setRepeatingRequest(
                    captureRequestBuilder.build(),
                    cameraCaptureCallback,
                    backgroundHandler,
                )
            }
        }

        camera.createCaptureSession(
            surfaces,
            sharedCamera!!.createARSessionStateCallback(sessionStateCallback, backgroundHandler),
            backgroundHandler,
        )
    }

    /**
     * Called once per GL frame. It draws the camera background and copies the view; only while
     * tracking it hit-tests the screen centre and handles capture; only when that hit succeeded it
     * adds queued points and draws points, lines and labels.
     */
    fun update() {
        // Read once, so the reticle draw and the capture toggle see the same value even if the
        // button coroutine sets it mid-frame.
        val capturePoint = isCapture

        if (!shouldUpdateSurfaceTexture.get()) {
            // Not ready to update the surface so do nothing.
            return
        }
        isArStart = true

        // Applies a noted display rotation or size change to the session before update builds the
        // frame.
        mDisplayRotationHelper.updateSessionIfNeeded(sharedSession)

        val frame = sharedSession!!.update()

        val camera = frame.camera

        mBackgroundRenderer.draw(frame)

        drawImage()

        if (camera.trackingState !== TrackingState.TRACKING) {
            return
        }

        val projmtx = FloatArray(16)
        // Near and far clip planes of 0.1 m and 100 m.
        camera.getProjectionMatrix(projmtx, 0, 0.1f, 100.0f)

        val viewmtx = FloatArray(16)
        camera.getViewMatrix(viewmtx, 0)

        if (camera.trackingState === TrackingState.TRACKING) {
            drawPointPicture(frame, viewmtx, projmtx, capturePoint)
        }

        // Trace: frame N has isCapturing false, so it only flips to true; frame N+1 sees true and
        // sends the copy, and sendBitmapToApp clears isCapture, so the pair ends with both flags
        // false.
        if (capturePoint) {
            if (isCapturing) {
                sendBitmapToApp()
            }
            isCapturing = !isCapturing
        }

        // When the centre hit fails this frame, no points or lines are drawn and queued taps stay
        // queued.
        if (!mIsHitTest) {
            return
        }

        synchronized(anchors) {
            // A queued tap adds the current anchor; a third point starts a new pair.
            val start = 0
            val end: Int
            val hit = queuedSingleTaps.poll()
            if (hit != null) {
                // With [A, B] present, a tap removes both and leaves [C], where C is
                // mCurrentAnchor, so the list never exceeds two.
                if (anchors.size >= 2) {
                    anchors.removeAt(start)
                    anchors.removeAt(start)
                }
                if (mCurrentAnchor != null) {
                    anchors.add(mCurrentAnchor!!)
                }
            }

            // Draw Point
            val pinAll: Int = anchors.size
            // end counts only complete pairs: 3 anchors give end 2, with the third drawn
            // separately below, and 2 anchors also give end 2.
            end = if (pinAll % 2 == 0) pinAll else pinAll - 1
            val isOne: Boolean = pinAll % 2 != 0
            ARCoreViewModel.setIsMeasureDone(anchors.size == 2)

            for (i in start until end) {
                val anchor = anchors[i]
                val translation = anchor.pose.translation
                // Draw each paired point.
                mPointRender.upData(translation, viewmtx, projmtx)
                mPointRender.onDraw(Config.DRAW_DONE)
            }

            // Draw Line
            val cameraPose = camera.pose
            drawLineAll(end, viewmtx, projmtx, cameraPose)

            // Draw the unpaired last point and a line to the current anchor
            if (isOne) {
                val lastPT = anchors[anchors.size - 1]
                mPointRender.upData(lastPT.pose.translation, viewmtx, projmtx)
                mPointRender.onDraw(Config.DRAW_MEASURING)
                val last = lastPT.pose.translation
                // mIsHitTest being true means drawPointPicture just set mCurrentAnchor, so the
                // live line ends at the current centre hit.
                val now = mCurrentAnchor!!.pose.translation
                val cameraPose = camera.pose
                drawLine(Config.DRAW_MEASURING, last, now, viewmtx, projmtx, true, cameraPose)
            }
        }
    }

    /**
     * Draws a segment and, when isFirst, its length label; every call shown passes true. The
     * distance is metres times 100: from (0, 0, 0) to (0.3, 0, 0.4) is 0.5 m, shown as 50.0cm.
     */
    private fun drawLine(
        @Config.DrawState index: Int,
        start: FloatArray,
        end: FloatArray,
        viewmtx: FloatArray,
        projmtx: FloatArray,
        isFirst: Boolean,
        cameraPose: Pose,
    ) {
        mLineRender.upData(viewmtx, projmtx, start, end)
        mLineRender.onDraw(index)

        if (isFirst) {
            val dy = (start[1] - end[1]).toDouble()
            val dx = (start[0] - end[0]).toDouble()
            val dz = (start[2] - end[2]).toDouble()
            val distance = sqrt(dx * dx + dy * dy + dz * dz) * 100
            // A fixed '.' separator, so toFloat reads the text whatever the device locale.
            val df: NumberFormat = DecimalFormat("0.0", DecimalFormatSymbols(Locale.US)) // format 1dp

            // With two anchors, the first length computed is frozen until the list drops below
            // two; with fewer, the label follows the live line. Zero anchors never reach here, so
            // isMeasureDone keeps its value then.
            if (anchors.size == 2 && !isMeasureDone) {
                lastMeasurement = df.format(distance).toFloat()
                isMeasureDone = true
            } else if (anchors.size < 2) {
                lastMeasurement = df.format(distance).toFloat()
                isMeasureDone = false
            }

            // The label is drawn only when the segment midpoint lies in front of the camera.
            if (judgePointPosition(start, end, cameraPose)) {
                mCentimetreRender.upData(start, end, viewmtx, projmtx, "${lastMeasurement}cm", 1)
                mCentimetreRender.onDraw()
            }
        }
    }

    /**
     * Draws a line for each pair (0,1), (2,3) and so on below size; size is always even, so with
     * end 2 a single line joins anchors 0 and 1.
     */
    private fun drawLineAll(size: Int, viewmtx: FloatArray, projmtx: FloatArray, cameraPose: Pose) {
        var startIndex = 1
        while (startIndex < size) {
            val point1 = anchors[startIndex - 1]
            val pose1 = point1.pose
            val point2 = anchors[startIndex]
            val pose2 = point2.pose
            val start = pose1.translation
            val end = pose2.translation
            drawLine(Config.DRAW_DONE, start, end, viewmtx, projmtx, true, cameraPose)
            startIndex += 2
        }
    }

    /**
     * Walks all hit results for the centre event; each plane hit inside its plane's polygon
     * creates an anchor, so the last such hit in the list is kept and drawn as the reticle. With
     * no qualifying hit, the floor flag and mIsHitTest go false but mCurrentAnchor stays as it
     * was.
     */
    private fun drawPointPicture(frame: Frame, viewmtx: FloatArray, projmtx: FloatArray, capturePoint: Boolean) {
        var anchor: Anchor? = null
        for (hit in frame.hitTest(mMotionEvent)) {
            val trackable = hit.trackable
            if (trackable is Plane) {
                if (trackable.isPoseInPolygon(hit.hitPose)) {
                    try {
                        anchor = hit.createAnchor()
                        mCurrentAnchor = anchor
                    } catch (e: Exception) {
                        // A failed anchor creation is logged, and the loop moves on to the next
                        // hit.
                        Logger.error("SDK_ARCameraManager", "error : ${e.message}")
                    }
                }
            }
        }

        if (anchor != null) {
            val anchorMatrix = FloatArray(16)
            anchor.pose.toMatrix(anchorMatrix, 0)
            mCirclePointRender.upData(anchorMatrix, viewmtx, projmtx)
            mCirclePointRender.onDraw(capturePoint)
        }
        ARCoreViewModel.setIsFloorDetected(anchor != null)
        mIsHitTest = anchor != null
    }

    /**
     * Returns whether MathUtil.pointMultiplication of the midpoint offset and the look direction
     * is positive.
     */
    private fun judgePointPosition(a: FloatArray, b: FloatArray, cameraPose: Pose): Boolean {
        // The segment midpoint relative to the camera, against the direction the camera looks
        // (w 0: rotated, not moved), into an array of its own.
        val cameraPosition = cameraPose.translation
        val centerPose = FloatArray(3)
        centerPose[0] = (a[0] + b[0]) / 2 - cameraPosition[0]
        centerPose[1] = (a[1] + b[1]) / 2 - cameraPosition[1]
        centerPose[2] = (a[2] + b[2]) / 2 - cameraPosition[2]
        val look = floatArrayOf(0.0f, 0.0f, -1.0f, 0.0f)
        val lookDirection = FloatArray(4)
        val cameraMatrix = FloatArray(16)
        cameraPose.toMatrix(cameraMatrix, 0)
        // for look check
        Matrix.multiplyMV(lookDirection, 0, cameraMatrix, 0, look, 0)
        return MathUtil.pointMultiplication(centerPose, lookDirection) > 0.0f
    }

    private fun observeArButton() {
        // Cancelling any earlier collector leaves one per initManager; events are handled on the
        // main thread.
        job?.cancel()
        job = CoroutineScope(Dispatchers.Main).launch {
            ARCoreViewModel.btnFlowEvent.collect { event ->
                when (event) {
                    is BtnEvent.AddPoint -> {
                        if (mIsHitTest) {
                            // The tap is only a marker for update, which adds mCurrentAnchor
                            // instead of hit-testing these coordinates; AddPoint is ignored while
                            // the centre hit fails.
                            val newTap: MotionEvent =
                                MotionEvent.obtain(1, 0, 0, mWidth / 2f, mHeight / 2f, 0)
                            queuedSingleTaps.offer(newTap)
                        }
                    }

                    is BtnEvent.Capture -> {
                        isCapture = true
                    }

                    is BtnEvent.ResetPoint -> {
                        // update iterates the anchors under this lock on the GL thread.
                        synchronized(anchors) { anchors.clear() }
                    }
                }
            }
        }
    }

    /**
     * Creates the shared-camera session once and reuses it on later calls. Without camera
     * permission it returns after configuring, no frame ever completes, and update stays idle.
     */
    private fun runARCore(cameraId: Int) {
        if (sharedSession == null) {
            try {
                sharedSession = Session(
                    context,
                    EnumSet.of(Session.Feature.SHARED_CAMERA),
                )
            } catch (e: Exception) {
                e.printStackTrace()
                // Without a session there is nothing to configure or open.
                return
            }
        }
        val config = sharedSession!!.config
        config.focusMode = com.google.ar.core.Config.FocusMode.AUTO
        sharedSession!!.configure(config)

        sharedCamera = sharedSession!!.sharedCamera
        // ARCore wraps this instance so that it also sees device state; the events arrive on
        // backgroundHandler.
        val sharedState = sharedCamera!!.createARDeviceStateCallback(this, backgroundHandler)

        cameraCharacteristics = cameraManager.getCameraCharacteristics(cameraId.toString())

        if (ContextCompat.checkSelfPermission(
                context,
                Manifest.permission.CAMERA,
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            return
        }

        cameraManager.openCamera(
            cameraId.toString(),
            sharedState,
            backgroundHandler,
        )
    }

    override fun onDisconnected(camera: CameraDevice) {
        // Do nothing
    }

    override fun onError(camera: CameraDevice, error: Int) {
        // Do nothing
    }

    override fun onOpened(cameraDevice: CameraDevice) {
        // Stored for closeArCore before the capture session is built on this device.
        this.cameraDevice = cameraDevice
        configureCaptureSessionARCore(cameraDevice)
    }

    /**
     * Called with the GL surface size; a 1080 by 2340 surface gives a centre event at (540, 1170),
     * used both for hit tests and for AddPoint taps.
     */
    fun onSurfaceChanged(width: Int, height: Int) {
        mDisplayRotationHelper.onSurfaceChanged(width, height)

        mWidth = width
        mHeight = height
        mMotionEvent = MotionEvent.obtain(0, 0, 0, width / 2f, height / 2f, 0)
    }

    @SuppressLint("MissingPermission")
    private fun sendBitmapToApp() {
        val width = mGLSurfaceView!!.width
        val height = mGLSurfaceView!!.height
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        PixelCopy.request(
            mGLSurfaceView!!,
            bitmap,
            { copyResult ->
                if (copyResult == PixelCopy.SUCCESS && isArStart) {
                    ARCoreViewModel.sendImageBitmap(
                        bitmap,
                        if (anchors.size == 2) lastMeasurement else 0f
                    )
                } else {
                    Logger.warn("SDK_ARCameraManager", " failed drawImage")
                }
            },
            Handler(Looper.getMainLooper()),
        )
        isCapture = false
    }

    /**
     * Runs every frame: it allocates a bitmap of the view's size and hands the copy to arRender on
     * the main thread; copies that finish after closeArCore are dropped by the isArStart check.
     */
    private fun drawImage() {
        val width = mGLSurfaceView!!.width
        val height = mGLSurfaceView!!.height
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        PixelCopy.request(
            mGLSurfaceView!!,
            bitmap,
            { copyResult ->
                if (copyResult == PixelCopy.SUCCESS && isArStart) {
                    arRender?.setImage(bitmap)
                } else {
                    Logger.warn("SDK_ARCameraManager", " failed drawImage")
                }
            },
            Handler(Looper.getMainLooper()),
        )
    }

    //=============================================================================================
    // Lifecycle
    //=============================================================================================
    private fun startBackgroundThread() {
        // A new thread is started for each openCamera, and backgroundHandler posts to it until
        // stopBackgroundThread.
        backgroundThread = HandlerThread("sharedCameraBackground").also { it.start() }
        backgroundHandler = Handler(backgroundThread!!.looper)
    }

    private fun stopBackgroundThread() {
        if (backgroundThread != null) {
            // quitSafely lets already-queued messages finish, and join waits for the thread to end
            // before the session and camera are closed.
            backgroundThread!!.quitSafely()
            try {
                backgroundThread!!.join()
            } catch (e: InterruptedException) {
                // Do nothing
            }
        }
    }

    /**
     * Teardown order: stop the button collector, mark AR as stopped, pause rotation tracking, end
     * the handler thread, pause ARCore, then close the capture session, the device and the
     * session.
     */
    fun closeArCore() {
        job?.cancel()
        isArStart = false
        arRender?.bitmapRelease()
        mDisplayRotationHelper.onPause()

        stopBackgroundThread()

        sharedSession?.pause()

        // Closes the device through the capture session, then the session itself.
        cameraCaptureSession?.let {
            it.device.close()
            it.close()
        }

        cameraDevice?.let {
            it.close()
            cameraDevice = null
        }

        synchronized(this) {
            sharedSession?.let {
                // A close that throws is logged and leaves sharedSession set.
                try {
                    it.close()
                    sharedSession = null
                } catch (e: Exception) {
                    Logger.warn("SDK_ARCameraManager", "Error:$e")
                }
            }
        }

        // Makes update return early until a capture completes again after the next openCamera.
        shouldUpdateSurfaceTexture.set(false)
    }
}
