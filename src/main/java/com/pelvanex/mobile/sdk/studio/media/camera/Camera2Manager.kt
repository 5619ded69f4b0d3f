/*
 * Wraps the Camera2 API so that one camera at a time streams into a caller-supplied preview
 * surface, with flash, exposure, focus and digital zoom adjusted on a single repeating request. At
 * construction it sorts the front and back lenses by field of view, so caller indices 0 to 3 map
 * to concrete camera ids. Opening goes openCameraFacing or changeCamera, then openCameraId, then
 * onOpened, then configureCaptureSession, whose onConfigured builds the shared
 * captureRequestBuilder, starts streaming and reports through CameraSessionCallback. Later setters
 * change that one builder and resubmit it. setCameraSessionCallback must run before any open or
 * close, because those paths call the lateinit callback.
 */
package com.pelvanex.mobile.sdk.studio.media.camera

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Rect
import android.graphics.SurfaceTexture
import android.hardware.camera2.CameraAccessException
import android.hardware.camera2.CameraCaptureSession
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraDevice
import android.hardware.camera2.CameraManager
import android.hardware.camera2.CameraMetadata
import android.hardware.camera2.CaptureFailure
import android.hardware.camera2.CaptureRequest
import android.hardware.camera2.TotalCaptureResult
import android.hardware.camera2.params.MeteringRectangle
import android.os.Build
import android.util.Range
import android.view.MotionEvent
import android.view.Surface

import com.pelvanex.mobile.sdk.studio.data.input.StudioCommand

import java.util.Arrays

import kotlin.math.atan
import kotlin.math.max
import kotlin.math.min

import app.log.Logger

/**
 * The class is its own CameraDevice.StateCallback and is passed to openCamera, so device lifecycle
 * events arrive in onOpened, onDisconnected and onError below.
 */
class Camera2Manager(private val context: Context) : CameraDevice.StateCallback() {
    private val TAG = "SDK_Camera2Manager"
    /**
     * Set through setCameraSessionCallback and called from closeCamera, onDisconnected and
     * onConfigured; it is never checked for initialization first.
     */
    internal lateinit var cameraSessionCallback: CameraSessionCallback
    /**
     * One-shot latch per session: onConfigured clears it, and the first completed capture sets it
     * and fires onComplete.
     */
    internal var isComplete = false
    /**
     * Current digital zoom level within 0..getMaxZoom(); pinch steps it by 0.1 and closeCamera
     * resets it to 1f.
     */
    private var zoomLevel = 0f
    private val cameraManager: CameraManager = context.getSystemService(Context.CAMERA_SERVICE) as CameraManager
    /**
     * Created in openCameraFacing and reused by configureCaptureSession on every later open,
     * including opens started from changeCamera.
     */
    private lateinit var previewSurface: Surface
    private lateinit var cameraCaptureSession: CameraCaptureSession
    private lateinit var captureRequestBuilder: CaptureRequest.Builder
    private lateinit var cameraCharacteristics: CameraCharacteristics
    /**
     * Preview size in view pixels, from setSurfaceSize; setTouchFocusArea divides touch positions
     * by these values.
     */
    private var previewWidth = 0
    private var previewHeight = 0
    /**
     * Becomes true only after onConfigured has submitted the repeating burst without an exception;
     * most setters return early while it is false.
     */
    private var isCameraOpened = false
    private var cameraDevice: CameraDevice? = null
    /**
     * Busy flag for touch focus; it is set after the two focus captures are queued and cleared by
     * their listener.
     */
    private var isProcessingFocus = false
    /**
     * Finger distance from the previous pinch event; 0 means no earlier sample, so the first event
     * only records a value.
     */
    private var fingerSpacing = 0f
    /**
     * Both lists are ordered by field of view, narrowest first, so index 0 is the narrower lens
     * and index 1 is the next wider one.
     */
    private val frontCamList = ArrayList<CameraFOV>()
    private val backCamList = ArrayList<CameraFOV>()

    // -1: 열린 카메라 없음
    private var cameraId = -1

    /**
     * Horizontal and vertical field of view in radians, paired with the camera id string they were
     * measured for.
     */
    data class CameraFOV(val cameraId: String, val wFOV: Float, val hFOV: Float)

    /**
     * Runs once, at construction. A non-numeric id makes toInt throw; the catch then ends the
     * whole scan and keeps whatever lists were built so far.
     */
    init {
        try {
            Logger.d(TAG, "getCameraIdList:" + cameraManager.cameraIdList.size)
            val cameraIds = Arrays.toString(cameraManager.cameraIdList)
            Logger.d(TAG, "cameraIds:$cameraIds")

            for (cameraId in cameraManager.cameraIdList) {
                val cameraNum = cameraId.toInt()
                // Ids above 3 are skipped, so only numeric ids 0 to 3 can appear in either list.
                if (cameraNum > 3) continue

                val characteristics = cameraManager.getCameraCharacteristics(cameraId)
                val facing = characteristics.get(CameraCharacteristics.LENS_FACING)
                val focalLengths = characteristics.get(CameraCharacteristics.LENS_INFO_AVAILABLE_FOCAL_LENGTHS)
                val sensorSize = characteristics.get(CameraCharacteristics.SENSOR_INFO_PHYSICAL_SIZE)
                // A camera without focal-length or physical-size data cannot get a field of view
                // and is left out of both lists.
                if (focalLengths == null || sensorSize == null) continue

                // 시야각 계산 (라디안)
                val wFOV = (2.0 * atan((sensorSize.width / (focalLengths[0] * 2)).toDouble())).toFloat()
                val hFOV = (2.0 * atan((sensorSize.height / (focalLengths[0] * 2)).toDouble())).toFloat()

                // 해당 그룹 사이의 위치 계산
                when (facing) {
                    CameraCharacteristics.LENS_FACING_FRONT -> {
                        var index = 0
                        if (frontCamList.isNotEmpty()) {
                            // Scans from the widest entry down and inserts after the first entry
                            // that is narrower on both axes. With [A 1.0] in the list, adding B at
                            // 1.2 gives [A, B], and adding C at 0.8 then gives [C, A, B], because
                            // nothing is narrower than C.
                            for (i in frontCamList.size - 1 downTo 0) {
                                val fov = frontCamList[i]
                                if (fov.wFOV < wFOV && fov.hFOV < hFOV) {
                                    index = i + 1
                                    break
                                }
                            }
                        }
                        frontCamList.add(index, CameraFOV(cameraId, wFOV, hFOV))

                        Logger.d(TAG, "LENS_FACING_FRONT camId:$cameraId, index:$index")
                    }
                    CameraCharacteristics.LENS_FACING_BACK -> {
                        var index = 0
                        if (backCamList.isNotEmpty()) {
                            for (i in backCamList.size - 1 downTo 0) {
                                val fov = backCamList[i]
                                if (fov.wFOV < wFOV && fov.hFOV < hFOV) {
                                    index = i + 1
                                    break
                                }
                            }
                        }
                        backCamList.add(index, CameraFOV(cameraId, wFOV, hFOV))

                        Logger.d(TAG, "LENS_FACING_BACK camId:$cameraId, index:$index")
                    }
                }
            }
            Logger.d(TAG, "frontCamList:${frontCamList.size}, backCamList:${backCamList.size}")
        } catch (e: Exception) {
            Logger.d(TAG, "Error:$e")
        }
    }

    /**
     * Returns 1.0 before any camera has been opened; after that it returns the device's maximum
     * digital zoom ratio.
     */
    private fun getMaxZoom(): Float {
        if (!::cameraCharacteristics.isInitialized) return 1.0f
        return cameraCharacteristics[CameraCharacteristics.SCALER_AVAILABLE_MAX_DIGITAL_ZOOM]!!
    }

    /**
     * The device accepts AE metering regions only when it reports at least one; a missing key
     * counts as unsupported.
     */
    private fun isMeteringAreaAESupported(): Boolean {
        val maxRegionsAE = cameraCharacteristics[CameraCharacteristics.CONTROL_MAX_REGIONS_AE]
        return maxRegionsAE != null && maxRegionsAE >= 1
    }

    private fun isMeteringAreaAFSupported(): Boolean {
        val maxRegionsAF = cameraCharacteristics[CameraCharacteristics.CONTROL_MAX_REGIONS_AF]
        return maxRegionsAF != null && maxRegionsAF >= 1
    }

    /**
     * 카메라 오픈
     * @Param cameraId 카메라 ID
     * */
    @SuppressLint("MissingPermission")
    private fun openCameraId(cameraId: Int) {
        // Any open camera is closed first, so at most one device is held at a time.
        if (this.cameraId != -1) {
            closeCamera()
        }

        Logger.d(TAG, "in cameraId:$cameraId")
        // The id is stored before the open attempt, so a later closeCamera clears it even if
        // opening fails.
        this.cameraId = cameraId

        try {
            // openCamera only starts the open; the device arrives later in onOpened. With a null
            // handler, callbacks go to the calling thread's looper.
            cameraManager.openCamera(cameraId.toString(), this, null)
            // Characteristics are loaded here, before onConfigured runs, because setExposure,
            // getMaxZoom and the flash checks read them.
            cameraCharacteristics = cameraManager.getCameraCharacteristics(cameraId.toString())
        } catch (e: Exception) {
            Logger.d(TAG, "Error:$e")
        }
    }

    /**
     * Only writes the builder; onConfigured submits the result afterwards with setRepeatingBurst.
     */
    private fun setExposure(exposure: Float) {
        var tmpExposure = exposure
        val range: Range<Int>? = cameraCharacteristics[CameraCharacteristics.SENSOR_INFO_SENSITIVITY_RANGE]
        val lower: Int? = range?.lower
        if (lower != null) {
            val lowerVal = 50
            if (lower != lowerVal) {
                val current = lower.toFloat()
                // Scales the input by 50 over the sensor's lowest ISO. A lowest ISO of 100 halves
                // it, so -0.2 becomes -0.1.
                tmpExposure /= current / lowerVal
            }
            val compensationRange:
                Range<Int>? = cameraCharacteristics[CameraCharacteristics.CONTROL_AE_COMPENSATION_RANGE]
            if (compensationRange != null) {
                val aeLower = compensationRange.lower
                val aeUpper = compensationRange.upper
                // A compensation range of 0..0 means the device has no AE compensation, so nothing
                // is set.
                if (aeLower != 0 || aeUpper != 0) {
                    // Non-negative inputs are multiplied by the lower bound and negative inputs by
                    // the negated upper bound, which flips the sign. With a range of -12..12 and
                    // an input of -0.2, the result is 12 × 0.2 = 2.4, truncated to 2.
                    val exposureInt = (if (tmpExposure >= 0) (aeLower * tmpExposure) else (aeUpper * -1 * tmpExposure)).toInt()
                    captureRequestBuilder[CaptureRequest.CONTROL_AE_EXPOSURE_COMPENSATION] = exposureInt
                }
            }
        }
    }

    /**
     * Like setExposure, this only writes the builder, and the caller submits it.
     */
    private fun setNewExposure(exposure: Float) {
        val range = cameraCharacteristics[CameraCharacteristics.CONTROL_AE_COMPENSATION_RANGE]
        val step = cameraCharacteristics[CameraCharacteristics.CONTROL_AE_COMPENSATION_STEP]
        if (range == null || step == null) return
        val lower = range.lower
        val upper = range.upper
        val stepValue = step.toFloat()
        if (lower == 0 && upper == 0) return
        // The input is clamped to ±2 EV and divided by the EV step. With a step of 1/6, an input
        // of 0.2 gives 1.2, which truncates to 1 and is then clamped to the device range.
        val ev = exposure.coerceIn(-2f, 2f) / stepValue
        val exposureInt = ev.toInt().coerceIn(lower, upper)
        println(exposureInt)
        captureRequestBuilder[CaptureRequest.CONTROL_AE_EXPOSURE_COMPENSATION] = exposureInt
    }

    /**
     * Maps 0 to the narrower back lens, 1 to the narrower front lens, and 2 and 3 to the wider
     * back and front lenses, falling back to index 0 when a side has one lens. Other ids return
     * with no change. An empty list makes index 0 throw. The previewSurface from an earlier
     * openCameraFacing is reused.
     */
    fun changeCamera(id: Int) {
        Logger.d(TAG, "in id:$id")

        val newCameraId = when (id) {
            0 -> backCamList[0].cameraId.toInt()
            1 -> frontCamList[0].cameraId.toInt()
            2 -> if (backCamList.size > 1) backCamList[1].cameraId.toInt() else backCamList[0].cameraId.toInt()
            3 -> if (frontCamList.size > 1) frontCamList[1].cameraId.toInt() else frontCamList[0].cameraId.toInt()
            else -> return
        }

        openCameraId(newCameraId)
    }

    fun closeCamera() {
        // A device that opened without a configured session is closed as well.
        if (!isCameraOpened && cameraDevice == null) return
        Logger.d(TAG, "in")

        if (::cameraCaptureSession.isInitialized) {
            Logger.d(TAG, "cameraCaptureSession close")
            cameraCaptureSession.device.close()
            cameraCaptureSession.close()
        }
        cameraDevice?.close()
        cameraDevice = null

        cameraId = -1
        // Zoom goes back to 1f, and the crop region is rebuilt on the next open, since the builder
        // is recreated in onConfigured.
        zoomLevel = 1f

        isCameraOpened = false
        // Every close reports onOpened(false), including closes started from onError and
        // onConfigureFailed.
        cameraSessionCallback.onOpened(isCameraOpened)

        Logger.d(TAG, "out")
    }

    /**
     * Replaces the repeating burst started in onConfigured with a plain repeating request that has
     * no capture callback.
     */
    fun disableFlash() {
        if (!isCameraOpened) return
        Logger.d(TAG, "in")

        val isFlashSupport = cameraCharacteristics[CameraCharacteristics.FLASH_INFO_AVAILABLE]!!
        if (!isFlashSupport) return

        try {
            captureRequestBuilder[CaptureRequest.FLASH_MODE] = CaptureRequest.FLASH_MODE_OFF
            cameraCaptureSession.setRepeatingRequest(captureRequestBuilder.build(), null, null)
        } catch (e: java.lang.Exception) {
            Logger.d(TAG, "Error:$e")
        }
    }

    /**
     * Torch mode keeps the flash lit through the repeating stream; like disableFlash, this
     * resubmits the whole shared builder.
     */
    fun enableFlash() {
        if (!isCameraOpened) return
        Logger.d(TAG, "in")

        val isFlashSupport = cameraCharacteristics[CameraCharacteristics.FLASH_INFO_AVAILABLE]!!
        if (!isFlashSupport) return

        try {
            captureRequestBuilder[CaptureRequest.FLASH_MODE] = CaptureRequest.FLASH_MODE_TORCH
            cameraCaptureSession.setRepeatingRequest(captureRequestBuilder.build(), null, null)
        } catch (e: java.lang.Exception) {
            Logger.d(TAG, "Error:$e")
        }
    }

    /**
     * Resolves an index to an id string without opening anything. Id 3 with one front lens gives
     * front[0]. While the back list has one entry, any id other than 1 or 3 gives back[0]. Other
     * unmatched ids, such as 5 with two back lenses, fall to front[0].
     */
    fun getCameraId(id: Int): String {
        return when {
            id == 1 || (id == 3 && frontCamList.size == 1) -> frontCamList[0].cameraId
            id == 3 -> frontCamList[1].cameraId
            id == 0 || backCamList.size == 1 -> backCamList[0].cameraId
            id == 2 -> backCamList[1].cameraId
            else -> frontCamList[0].cameraId
        }
    }

    fun getZoom(): Float = zoomLevel

    /**
     * Returns false until a camera has been opened and its characteristics loaded.
     */
    fun isFlashSupported(): Boolean {
        var result = false
        if (::cameraCharacteristics.isInitialized) {
            result = cameraCharacteristics[CameraCharacteristics.FLASH_INFO_AVAILABLE]!!
        }
        return result
    }

    // CameraDevice.StateCallback
    override fun onDisconnected(camera: CameraDevice) {
        Logger.d(TAG, "in id:${camera.id}")
        cameraSessionCallback.onDisconnected()
        Logger.d(TAG, "out")
    }

    /**
     * closeCamera releases the device, resets the id and zoom, and reports onOpened(false); the
     * error code is not used.
     */
    override fun onError(camera: CameraDevice, error: Int) {
        Logger.d(TAG, "in")
        closeCamera()
        Logger.d(TAG, "out")
    }

    override fun onOpened(camera: CameraDevice) {
        Logger.d(TAG, "in cameraDeviceId:" + camera.id)
        cameraDevice = camera

        // The session is configured as soon as the device opens, so previewSurface must already
        // exist.
        configureCaptureSession(camera)

        Logger.d(TAG, "out")
    }

    private fun configureCaptureSession(cameraDevice: CameraDevice) {
        Logger.d(TAG, "in")
        // The session has exactly one output, the preview surface, and listSurfaces[0] later
        // refers to it.
        val listSurfaces = ArrayList<Surface>()
        listSurfaces.add(previewSurface)

        try {
            cameraDevice.createCaptureSession(
                listSurfaces,
                object : CameraCaptureSession.StateCallback() {
                    // A session that cannot be configured closes the whole camera, which notifies
                    // the callback with false.
                    override fun onConfigureFailed(captureSession: CameraCaptureSession) {
                        Logger.d(TAG, "failed")
                        closeCamera()
                    }

                    override fun onConfigured(captureSession: CameraCaptureSession) {
                        Logger.d(TAG, "in")
                        // Both flags are cleared on every new session. onComplete then fires once
                        // per session, and isCameraOpened becomes true only once the repeating
                        // request is accepted.
                        isCameraOpened = false
                        isComplete = false
                        cameraCaptureSession = captureSession

                        try {
                            captureRequestBuilder =
                                cameraDevice.createCaptureRequest(CameraDevice.TEMPLATE_RECORD)
                            captureRequestBuilder.addTarget(listSurfaces[0])
                            when {
                                // The listed device models use setNewExposure with +0.2, and all
                                // other devices use setExposure with -0.2.
                                Build.MODEL.contains("SM-S938") || Build.MODEL.contains("SM-S931") || Build.MODEL.contains("SM-S936") -> {
                                    setNewExposure(0.2f)
                                }
                                else -> setExposure(-0.2f)
                            }

                            // A one-request burst repeats like a repeating request but carries a
                            // capture callback, which is what drives the first-frame onComplete.
                            cameraCaptureSession.setRepeatingBurst(
                                listOf(captureRequestBuilder.build()),
                                object : CameraCaptureSession.CaptureCallback() {
                                    override fun onCaptureCompleted(
                                        session: CameraCaptureSession,
                                        request: CaptureRequest,
                                        result: TotalCaptureResult
                                    ) {
                                        super.onCaptureCompleted(session, request, result)
                                        if (!isComplete) {
                                            isComplete = true
                                            cameraSessionCallback.onComplete()
                                        }
                                    }
                                },
                                null
                            )

                            // Reached only if building and submitting the request did not throw.
                            isCameraOpened = true
                        } catch (e: java.lang.Exception) {
                            Logger.d(TAG, "Error:$e")
                        }

                        // Called whether or not the try block succeeded, so a failure reports
                        // onOpened(false).
                        cameraSessionCallback.onOpened(isCameraOpened)
                        Logger.d(TAG, "out")
                    }
                },
                null
            )
        } catch (e: CameraAccessException) {
            Logger.d(TAG, "CameraAccessException")
        } catch (e: java.lang.IllegalArgumentException) {
            Logger.d(TAG, "IllegalArgumentException")
        }
    }

    /**
     * Indices 1 and 3 pick the front list and the others the back list. Index 3 or 2 takes the
     * wider lens at index 1 only when that side has two lenses; otherwise index 0 is used.
     */
    fun openCameraFacing(cameraId: Int, surfaceTexture: SurfaceTexture) {
        Logger.d(TAG, "in cameraId:$cameraId")
        // A new Surface is wrapped around the texture on every call and kept for later session
        // configuration.
        previewSurface = Surface(surfaceTexture)

        val bWide = cameraId == 2
        val bFrontWide = cameraId == 3
        Logger.d(TAG, "in bWide:$bWide, bFrontWide:$bFrontWide , cameraId:$cameraId")
        Logger.d(TAG, "frontCamList:${frontCamList.size}, backCamList:${backCamList.size}, cameraId:$cameraId")

        val isFront = (cameraId == 1) || (cameraId == 3)
        Logger.d(TAG, "isFront:$isFront, bFrontWide:$bFrontWide, bWide:$bWide")
        val newCameraId = when {
            isFront -> if (bFrontWide && frontCamList.size > 1) frontCamList[1].cameraId else frontCamList[0].cameraId
            bWide && backCamList.size > 1 -> backCamList[1].cameraId
            else -> backCamList[0].cameraId
        }

        openCameraId(newCameraId.toInt())
        Logger.d(TAG, "setLastCameraIndex:" + newCameraId)
    }

    /**
     * AutoFocus
     * @Param command AutoFocus 여부
     */
    fun setAutoFocus(command: StudioCommand.AutoFocus) {
        if (!::cameraCharacteristics.isInitialized || !::captureRequestBuilder.isInitialized) {
            Logger.d(TAG, "Resource is not initialized")
            return
        }
        Logger.d(TAG, "setAutoFocus VERSION : ${Build.VERSION.SDK_INT}")
        if (command.enable) {
            try {
                cameraCaptureSession.stopRepeating()
                captureRequestBuilder[CaptureRequest.CONTROL_MODE] = CameraMetadata.CONTROL_MODE_AUTO
                captureRequestBuilder[CaptureRequest.CONTROL_AF_MODE] = CameraMetadata.CONTROL_AF_MODE_CONTINUOUS_VIDEO
                captureRequestBuilder[CaptureRequest.CONTROL_AF_TRIGGER] = CameraMetadata.CONTROL_AF_TRIGGER_IDLE
                cameraCaptureSession.setRepeatingRequest(captureRequestBuilder.build(), null, null)
            } catch (e: CameraAccessException) {
                Logger.d(TAG, "setAutoFocus CameraAccessException")
            } catch (e: IllegalStateException) {
                Logger.e(TAG, "Failed to start camera preview.", e)
            }
        }
    }

    fun setCameraSessionCallback(callback: CameraSessionCallback) {
        this.cameraSessionCallback = callback
    }

    /**
     * Must be called before setTouchFocusArea, which scales touches by these sizes.
     */
    fun setSurfaceSize(previewWidth: Int, previewHeight: Int) {
        this.previewWidth = previewWidth
        this.previewHeight = previewHeight
    }

    fun setTouchFocusArea(posX: Int, posY: Int) {
        Logger.d(TAG, "focusX:$posX, focusY:$posY, previewWidth:$previewWidth, previewHeight:$previewHeight")

        if (!::cameraCharacteristics.isInitialized || !::captureRequestBuilder.isInitialized || !isCameraOpened) {
            Logger.d(TAG, "Resource is not initialized")
            return
        }

        if (isProcessingFocus) {
            Logger.d(TAG, "already processing")
            return
        }

        val activeRegion = cameraCharacteristics[CameraCharacteristics.SENSOR_INFO_ACTIVE_ARRAY_SIZE]
        // The axes are swapped: the touch Y fraction scales the sensor width, and the X fraction
        // scales the height. With a 1080×1920 preview, a touch at (540, 960) and a 4000×3000
        // array, this gives (2000, 1500).
        val focusX = activeRegion?.run { ((posY.toFloat() / previewHeight) * width()).toInt() } ?: 0
        val focusY = activeRegion?.run { ((posX.toFloat() / previewWidth) * height()).toInt() } ?: 0

        // A 100×100 square centred on that point, with its left and top clamped at 0 and the
        // weight one below the maximum.
        val afRect = MeteringRectangle(
            max(focusX - 50, 0),
            max(focusY - 50, 0),
            100,
            100,
            MeteringRectangle.METERING_WEIGHT_MAX - 1
        )

        // Both captures below share this listener. Either one finishing clears the busy flag, but
        // only the tagged one restarts repeating, with the AF trigger back at idle so the scan it
        // started settles.
        val afCaptureListener = object : CameraCaptureSession.CaptureCallback() {
            override fun onCaptureCompleted(session: CameraCaptureSession, request: CaptureRequest, result: TotalCaptureResult) {
                super.onCaptureCompleted(session, request, result)
                isProcessingFocus = false

                if (request.tag === "FOCUS_TAG") {
                    captureRequestBuilder[CaptureRequest.CONTROL_AF_TRIGGER] = CameraMetadata.CONTROL_AF_TRIGGER_IDLE
                    cameraCaptureSession.setRepeatingRequest(captureRequestBuilder.build(), null, null)
                }
            }

            override fun onCaptureFailed(session: CameraCaptureSession, request: CaptureRequest, failure: CaptureFailure) {
                super.onCaptureFailed(session, request, failure)
                isProcessingFocus = false
            }
        }

        // Repeating stays stopped until the tagged focus capture completes and restarts it in the
        // listener.
        cameraCaptureSession.stopRepeating()

        // The first capture cancels any running AF scan, with AF turned off.
        captureRequestBuilder[CaptureRequest.CONTROL_AF_TRIGGER] = CameraMetadata.CONTROL_AF_TRIGGER_CANCEL
        captureRequestBuilder[CaptureRequest.CONTROL_AF_MODE] = CameraMetadata.CONTROL_AF_MODE_OFF
        cameraCaptureSession.capture(captureRequestBuilder.build(), afCaptureListener, null)

        // AF regions are applied only when the device accepts at least one AF region.
        if (isMeteringAreaAFSupported()) {
            captureRequestBuilder[CaptureRequest.CONTROL_AF_REGIONS] = arrayOf(afRect)
        }
        captureRequestBuilder[CaptureRequest.CONTROL_MODE] = CameraMetadata.CONTROL_MODE_AUTO
        captureRequestBuilder[CaptureRequest.CONTROL_AF_MODE] = CameraMetadata.CONTROL_AF_MODE_AUTO
        captureRequestBuilder[CaptureRequest.CONTROL_AF_TRIGGER] = CameraMetadata.CONTROL_AF_TRIGGER_START
        // The tag stays on the builder, so every later request built from it, including repeating
        // ones, carries the same tag.
        captureRequestBuilder.setTag("FOCUS_TAG")
        cameraCaptureSession.capture(captureRequestBuilder.build(), afCaptureListener, null)
        isProcessingFocus = true
    }

    /**
     * 카메라 줌 (두 손가락 간격 변화에 따라 0.1씩 변경)
     * @Param event: 터치 이벤트 객체
     * @Param zoom: 최대 줌 값 (카메라 최대 줌을 넘지 않음)
     * */
    fun setZoom(event: MotionEvent, zoom: Float) {
        if (!isCameraOpened) return
        var maxZoomValue = zoom

        if (getMaxZoom() < maxZoomValue) {
            maxZoomValue = getMaxZoom()
        }
        Logger.d(TAG, "setZoom maxZoomValue : $maxZoomValue, getMaxZoom() : ${getMaxZoom()}")

        if (event.pointerCount > 1) {
            val currentFinger = AfCameraHelper.getFingerSpacing(event)
            when {
                this.fingerSpacing != 0f -> {
                    when {
                        // 줌인
                        currentFinger > this.fingerSpacing -> {
                            if (maxZoomValue > this.zoomLevel) {
                                this.zoomLevel += 0.1f
                            }
                        }
                        // 줌아웃
                        currentFinger < this.fingerSpacing -> {
                            if (this.zoomLevel > 0) {
                                this.zoomLevel -= 0.1f
                            }
                        }
                    }
                    setZoom(this.zoomLevel)
                }
            }
            this.fingerSpacing = currentFinger
        }
    }

    /**
     * zoom 테스트
     * @Param maxZoomValue: 적용할 줌 레벨
     * */
    fun testSetZoom(maxZoomValue: Float) {
        setZoom(maxZoomValue)
    }

    /**
     * 카메라 줌
     * @Param level: 줌 레벨 (0 ~ 최대 줌)
     * */
    fun setZoom(level: Float) {
        if (!isCameraOpened) return
        if (!::cameraCharacteristics.isInitialized) return

        try {
            val maxZoom = getMaxZoom()
            val rect = cameraCharacteristics[CameraCharacteristics.SENSOR_INFO_ACTIVE_ARRAY_SIZE]

            if (level !in 0f..maxZoom) {
                return
            }
            this.zoomLevel = level

            val sensorWidth = rect!!.width()
            val sensorHeight = rect.height()
            // Trace with a 4000×3000 array, maxZoom 8 and level 2: scaling is 50 and 37, the
            // reduced sizes are 3950 and 2963, and the crops are 790 and 592.
            val scalingHeight = (sensorHeight / (maxZoom * 10)).toInt()
            val scalingWidth = (sensorWidth / (maxZoom * 10)).toInt()
            val newSensorWidth = sensorWidth - scalingWidth
            val newSensorHeight = sensorHeight - scalingHeight
            // Each offset stops where the crop reaches the maximum digital zoom, so left and top
            // never pass right and bottom.
            val newCropWidth = min(newSensorWidth / 10 * level, (sensorWidth - sensorWidth / maxZoom) / 2).toInt()
            val newCropHeight = min(newSensorHeight / 10 * level, (sensorHeight - sensorHeight / maxZoom) / 2).toInt()
            // The low two bits are cleared, rounding each offset down to a multiple of 4; 790
            // becomes 788. The rectangle in the trace is therefore (788, 592, 3212, 2408).
            val left = newCropWidth - (newCropWidth.and(3))
            val top = newCropHeight - (newCropHeight.and(3))
            // The crop is symmetric, so the zoom stays centred on the sensor.
            val right = sensorWidth - left
            val bottom = sensorHeight - top
            val zoom = Rect(left, top, right, bottom)

            Logger.d(TAG, "setZoom level:$level, zoom:$zoom, maxZoom:$maxZoom")
            captureRequestBuilder[CaptureRequest.SCALER_CROP_REGION] = zoom
            cameraCaptureSession.setRepeatingRequest(captureRequestBuilder.build(), null, null)
        } catch (e: java.lang.Exception) {
            Logger.d(TAG, "Error:$e")
        }
    }

    /**
     * onComplete fires after the first frame of each session, and onOpened reports the result of
     * session setup or false on close.
     */
    interface CameraSessionCallback {
        fun onComplete()
        fun onDisconnected()
        fun onOpened(opened: Boolean)
    }
}
