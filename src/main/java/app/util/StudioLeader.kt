/*
 * Wraps a single live-streaming studio object behind a React Native bridge and turns app requests
 * into `StudioCommand`s for it, reporting each outcome as a `CommandResult`.
 * `prepareBroadcastData` must run first: it builds the studio and stores the `BroadcastData`, and
 * `checkReady` rejects every command method with code -1 until both exist and the data has not
 * been released. `processCommand` parses a JSON request, selects a command by its integer
 * `request_type` and sends it, updating the shared camera, mute, orientation, resolution and URL
 * state on the way. Camera off/on, mic, orientation and start/stop calls use the same studio and
 * state directly. `release` tears it all down, so later commands fail until the studio is prepared
 * again.
 */
package app.util

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.util.Log

import com.pelvanex.mobile.sdk.studio.ILiveStudio
import com.pelvanex.mobile.sdk.studio.LiveStudioDefine
import com.pelvanex.mobile.sdk.studio.data.input.StudioCommand
import com.pelvanex.mobile.sdk.studio.media.render.MultiCameraRender
import com.pelvanex.mobile.sdk.studio.view.CameraSurfaceView
import com.pelvanex.mobile.sdk.studio.view.MultiCameraSurfaceView
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReadableMap
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.gson.Gson
import com.zenvora.live.R

import app.data.AdaptiveInfo
import app.data.BroadcastData
import app.data.CommandResult

import device.DeviceInfoProvider

import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull

import org.json.JSONException
import org.json.JSONObject

import com.pelvanex.mobile.sdk.studio.LiveStudioBuilderImpl

/**
 * Result codes used throughout: 1 means the command was sent, -1 means the studio or data is not
 * ready (or multi-camera setup timed out), -2 means the request was rejected or incomplete, and -3
 * means the request type was missing or unknown.
 */
class StudioLeader(
    val reactContext: ReactApplicationContext
) : CoroutineScope {

    private val tag = StudioLeader::class.java.simpleName

    /**
     * Stays null until `prepareBroadcastData` succeeds and goes back to null in `release`, so
     * every studio call goes through `?.` and is skipped when there is no studio.
     */
    var studio: ILiveStudio? = null
    /**
     * Assigned only in `prepareBroadcastData`; `checkReady` tests `isInitialized` before any
     * method reads it.
     */
    private lateinit var broadcastData: BroadcastData

    /**
     * Both pause bitmaps are decoded lazily by `setBitmap`, reused while they are unrecycled, and
     * recycled and cleared in `release`.
     */
    private var cameraOffPortraitBitmap: Bitmap? = null
    private var cameraOffLandscapeBitmap: Bitmap? = null
    private val lock = Any() // Synchronization lock for safe image handling

    // Flag to track mute state (true if muted, false if unmuted)
    private var muted: Boolean = false
        private set

    val isMuted: Boolean
        get() = muted

    // Flag to track camera visibility (true if camera is on, false if off)
    private var cameraVisible: Boolean = true
    /**
     * Set from outside through `setBroadcasting`; while it is true, request type 11 refuses to
     * change quality.
     */
    private var isBroadcasting: Boolean = false
    /**
     * Used by `startBroadcast` and in the stop analytics event; it is filled by `setRtmpUrl` or by
     * request type 13, and reset to empty by `release`.
     */
    private var rtmpUrl: String = ""

    /**
     * Current preview preset, read by `setOrientation`; it is kept equal to
     * `broadcastData.resolution` by `prepareBroadcastData` and request type 11.
     */
    private var resolution = AdaptiveInfo.presets().first()

    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + Job()

    // ---- Zoom ----
    fun getZoom(): Float =
        studio?.getZoom() ?: -1.0F

    fun setZoom(value: Float) {
        studio?.setZoom(value)
    }

    // ---- Multi-camera ----
    fun getMultiCameraSurfaceView(): MultiCameraSurfaceView? =
        studio?.getMultiCameraSurfaceView()

    /**
     * Reports false when no studio has been built yet.
     */
    fun isMultiCameraAvailable(): Boolean =
        studio?.getMultiCameraAvailable() ?: false

    // ---- State ----
    fun setBroadcasting(isBroadcasting: Boolean) {
        this.isBroadcasting = isBroadcasting
    }

    fun setEventHandler(eventHandler: Handler?) {
        studio?.setEventHandler(eventHandler)
    }

    fun setRtmpUrl(url: String) {
        this.rtmpUrl = url
    }

    /**
     * Polls every 100 ms until the studio has a surface view, for at most 1001 checks (about 100
     * seconds), then returns that view only if it is a `CameraSurfaceView`, otherwise null.
     */
    suspend fun getCameraSurfaceView(): CameraSurfaceView? {
        return withContext(Dispatchers.Default) {
            var waitTime = 0
            while (waitTime <= 1000 && studio?.getSurfaceView() == null) {
                waitTime += 1
                delay(100)
            }

            studio?.getSurfaceView() as? CameraSurfaceView
        }
    }

    /**
     * Every pause-image launch from turnCameraOff is attached to this Job, and turnCameraOn
     * cancels its children so a pause-image setup still in flight stops; the Job itself stays
     * usable for later launches.
     */
    private val job = Job()

    /**
     * Runs after the OFF command: it loads the two bitmaps off the main thread, then hands the
     * studio the one matching the stored orientation, so an orientation change made later does not
     * swap an image already set.
     */
    private suspend fun setupPauseImage() {
        checkReady() ?: return

        setBitmap()

        // 1 = portrait orientation
        if (broadcastData.orientation == 1) {
            studio?.setPauseImage(cameraOffPortraitBitmap)
        } else {
            studio?.setPauseImage(cameraOffLandscapeBitmap)
        }

        log(Log.DEBUG, tag, "setup Pause Image")
    }

    private fun buildResult(
        code: Int,
        message: String = "",
        cmd: StudioCommand? = null
    ): CommandResult {
        return CommandResult(code, message, cmd)
    }

    @Suppress("SameParameterValue")
    private fun loadBitmap(
        resourceId: Int,
        existingBitmap: Bitmap?,
    ): Bitmap {
        // Decodes the drawable only when there is no usable bitmap, so repeated camera-off calls
        // reuse one decoded image until `release` recycles it.
        return if (existingBitmap == null || existingBitmap.isRecycled) {
            BitmapFactory.decodeResource(reactContext.resources, resourceId)
        } else {
            existingBitmap
        }
    }

    /**
     * Decoding runs on the IO dispatcher under `lock`, so two overlapping pause-image launches
     * cannot both replace the same field.
     */
    private suspend fun setBitmap() {
        withContext(Dispatchers.IO) {
            synchronized(lock) {
                cameraOffPortraitBitmap = if (cameraOffPortraitBitmap == null || cameraOffPortraitBitmap?.isRecycled == true) {
                    loadBitmap(R.drawable.camera_off_image_portrait, cameraOffPortraitBitmap)
                } else {
                    cameraOffPortraitBitmap
                }

                cameraOffLandscapeBitmap = if (cameraOffLandscapeBitmap == null || cameraOffLandscapeBitmap?.isRecycled == true) {
                    loadBitmap(R.drawable.camera_off_image_landscape, cameraOffLandscapeBitmap)
                } else {
                    cameraOffLandscapeBitmap
                }
            }
        }
    }

    /**
     * Returns Unit when ready and null otherwise, so callers can write `checkReady() ?: return` or
     * compare with null.
     */
    private fun checkReady(): Unit? {
        return if (!::broadcastData.isInitialized || studio == null) {
            log(Log.ERROR, tag, "Data is not init or studio is null data init - ${this::broadcastData.isInitialized} // studio is not null? $studio")
            null
        } else if (broadcastData.isReleased) {
            val released = broadcastData.isReleased
            val id = broadcastData.id
            val cameraId = broadcastData.cameraId
            val framerate = broadcastData.frameRate
            val orientation = broadcastData.orientation
            val title = broadcastData.title

            log(Log.ERROR, tag, "data is Released // \n released - $released\n id - $id \n cameraId - $cameraId \n frameRate - $framerate\n orientation - $orientation \n title - $title \n resolution - ${broadcastData.resolution}")
            null
        } else Unit
    }

    /**
     * Sends the OFF command at once and returns 1 before the pause image is in place; the image
     * setup finishes asynchronously on the main dispatcher.
     */
    fun turnCameraOff(): CommandResult {
        if (checkReady() == null) {
            return buildResult(-1)
        }

        val cmd = StudioCommand.Camera(
            cameraId = LiveStudioDefine.CAMERA_ID.OFF
        )

        studio?.sendCommand(cmd)

        // Adding `job` to the context makes this launch a child that `turnCameraOn` can cancel.
        launch(coroutineContext + job) {
            setupPauseImage()
        }

        log(Log.DEBUG, tag, "Trying to camera OFF")

        return buildResult(1, cmd = cmd)
    }

    /**
     * Cancels any pending pause-image setup, then rebuilds the camera command from the stored
     * camera id, mirror and autofocus settings; the command is sent only while `cameraVisible` is
     * true.
     */
    fun turnCameraOn(): CommandResult {
        if (checkReady() == null) {
            return buildResult(-1)
        }

        job.cancelChildren()

        val cmd = StudioCommand.Camera(
            cameraId = broadcastData.cameraId,
            isFrontMirror = broadcastData.frontMirror,
            isChangeBlur = broadcastData.isAutoFocus
        )

        // `cameraVisible` changes only through request type 16 or `release`, so while it is false
        // this returns -2 and sends nothing; the unsent command is still included in the result.
        return if (cameraVisible) {
            studio?.sendCommand(cmd)
            log(Log.DEBUG, tag, "Trying to camera ON")
            buildResult(1, cmd = cmd)
        } else {
            log(Log.DEBUG, tag, "Camera State is invisible")
            buildResult(-2, "Camera is not visible state.", cmd)
        }
    }

    /**
     * Sends the mic command and records the flag in `muted`, which `isMuted` reports; request type
     * 10 updates the same flag.
     */
    fun setMicMuted(isMuted: Boolean): CommandResult {
        if (checkReady() == null) {
            return buildResult(-1)
        }

        val cmd = StudioCommand.Mic(enable = isMuted)
        studio?.sendCommand(cmd)

        // mute state 업데이트
        muted = isMuted

        return buildResult(
            1,
            cmd = cmd
        )
    }

    /**
     * Portrait (1) sends the preset width and height as they are, and any other value swaps them;
     * for example, a 720 by 1280 preset is sent as 720x1280 in portrait and 1280x720 otherwise.
     */
    fun setOrientation(orientation: Int): CommandResult {
        if (checkReady() == null) {
            return buildResult(-1)
        }

        val currentAdaptive = resolution

        val landscapeCommand = StudioCommand.Preview(
            width = currentAdaptive.height,
            height = currentAdaptive.width,
            bitrate = currentAdaptive.bitrate,
        )

        val portraitCommand = StudioCommand.Preview(
            width = currentAdaptive.width,
            height = currentAdaptive.height,
            bitrate = currentAdaptive.bitrate,
        )

        // 1 = portrait orientation
        val newCommand = if (orientation == 1)
            portraitCommand else landscapeCommand

        studio?.sendCommand(newCommand)
        // The orientation is stored after sending, and later pause images and quality changes read
        // it.
        broadcastData.orientation = orientation

        return buildResult(
            1,
            cmd = newCommand
        )
    }

    /**
     * `runBlocking` blocks the calling thread until both commands have been sent: first the
     * stand-by command with the stored URL, then, about 100 ms later, the action command.
     */
    @Suppress("RedundantSuspendModifier")
    fun startBroadcast(): CommandResult = runBlocking {
        if (checkReady() == null) {
            return@runBlocking buildResult(-1)
        }

        val command = StudioCommand.StandByRTMP(rtmpUrl)

        val sender = async {
            studio?.sendCommand(command)

            delay(100)

            studio?.sendCommand(StudioCommand.Action)
        }

        // Awaiting here keeps `runBlocking` from returning before the action command has gone out;
        // the result carries the stand-by command, not the action.
        sender.await()

        CommandResult(1, "", command)
    }

    /**
     * Sends a close command with all-zero arguments, then logs a `broadcast_stop_info` analytics
     * event; the result is 1 whether or not the event was logged.
     */
    @Suppress("RedundantSuspendModifier")
    fun stopBroadcast(reason: Int, endTime: Long, startTime: Long): CommandResult = runBlocking {
        if (checkReady() == null) {
            return@runBlocking buildResult(-1)
        }

        val cmd = StudioCommand.Close(0, 0, 0)

        studio?.sendCommand(cmd)

        // A failure in analytics is caught and only logged, so the broadcast stop is still
        // reported as successful.
        try {
            FirebaseAnalytics
                .getInstance(reactContext)
                .logEvent(
                    "broadcast_stop_info",
                    Bundle().apply {
                        putInt("reason", reason)

                        putString("channelId", broadcastData.id)
                        putString("rtmpUrl", rtmpUrl)

                        putString("model", Build.MODEL)
                        putLong("logTime", System.currentTimeMillis())

                        putInt("width", broadcastData.resolution.width)
                        putInt("height", broadcastData.resolution.height)
                        putInt("bitrate", broadcastData.resolution.bitrate)
                        // The duration is the plain difference of the caller's values; for
                        // example, 60000 and 15000 give 45000, in whatever unit the caller used.
                        putLong("streamingTime", endTime - startTime)

                        putString("versionName", "1.7.2")
                        putInt("osVersion", Build.VERSION.SDK_INT)
                        putInt("versionCode", 25021204)
                        putBoolean("alreadyStopped", false)

                        putInt("cameraId", broadcastData.cameraId)
                        // 2 = landscape orientation
                        putBoolean("isLandscape", broadcastData.orientation == 2)
                    },
                )
        } catch (e: Exception) {
            log(Log.WARN, tag, "FirebaseAnalytics sendEvent failed (reason :$e)")
        }

        CommandResult(1, "", cmd)
    }

    /**
     * Each branch either builds one `StudioCommand` and falls through to a single send, or returns
     * early with an error result; validation failures return before any studio call, though some
     * branches update state first.
     */
    @Throws(JSONException::class)
    fun processCommand(command: ReadableMap): CommandResult {
        log(Log.DEBUG, tag, "ProcessingCommand Called - $command")

        if (this.checkReady() == null) {
            return buildResult(-1)
        }

        // The map's string form is parsed as JSON; a parse failure throws `JSONException` to the
        // caller, as declared.
        val jsonObject = JSONObject(command.toString())
        // A request type that is absent or not an Int becomes null and leads to the -3 "empty"
        // result.
        val requestType = jsonObject.getJsonValue("request_type") as? Int

        if (requestType != null) {
            val studioCommand: StudioCommand = when (requestType) {
                12 -> {
                    StudioCommand.RefreshUTC
                }

                1 -> {
                    StudioCommand.Action
                }

                2 -> {
                    val enableAdaptiveMode = jsonObject.getJsonValue("enable") as? Boolean
                        ?: return CommandResult(
                            -2,
                            "AdaptiveMode failed because json not contain 'enable'",
                            null
                        )

                    StudioCommand.AdaptiveMode(enableAdaptiveMode)
                }

                13 -> {
                    // The URL is stored before the command is built, so a later `startBroadcast`
                    // reuses the same URL.
                    val rtmpUrl = if (jsonObject.has("rtmp_url")) {
                        jsonObject.getString("rtmp_url").also {
                            this.rtmpUrl = it
                        }
                    } else {
                        return CommandResult(
                            -2,
                            "Standby failed because json not contain 'rtmp url'",
                            null
                        )
                    }

                    StudioCommand.StandByRTMP(rtmpUrl)
                }

                6 -> {
                    val bno = jsonObject.getJsonValue("bno") as? Int
                        ?: return CommandResult(
                            -2,
                            "CloseBroadcast failed because json not contain 'bno'",
                            null
                        )

                    val opt = jsonObject.getJsonValue("opt") as? Int
                        ?: return CommandResult(
                            -2,
                            "CloseBroadcast failed because json not contain 'opt'",
                            null
                        )

                    val waitTime = jsonObject.getJsonValue("wait_time") as? Int
                        ?: return CommandResult(
                            -2,
                            "CloseBroadcast failed because json not contain 'wait_time'",
                            null
                        )

                    StudioCommand.Close(
                        broadNumber = bno,
                        opt = opt,
                        waitingTime = waitTime,
                    )
                }

                7 -> {
                    // Gson maps the whole request object onto the command's fields, so the JSON
                    // keys must match that class's field names.
                    Gson().fromJson(jsonObject.toString(), StudioCommand.Filter::class.java)
                }

                8 -> {
                    if (broadcastData.cameraId % 2 != 0) {
                        return CommandResult(
                            -2,
                            "Camera position is not front",
                            null
                        )
                    }

                    Gson().fromJson(jsonObject.toString(), StudioCommand.Flash::class.java)
                }

                17 -> {
                    val enableFrontMirror = jsonObject.getJsonValue("enable") as? Boolean
                        ?: return CommandResult(
                            -2,
                            "Camera mirror failed because json not contain 'enable'",
                            null
                        )

                    broadcastData.frontMirror = enableFrontMirror

                    if (broadcastData.cameraId % 2 == 0) {
                        return CommandResult(
                            -2,
                            "Camera position is not front",
                            null
                        )
                    }

                    StudioCommand.Camera(
                        cameraId = -1,
                        isFrontMirror = broadcastData.frontMirror,
                        isChangeBlur = broadcastData.isAutoFocus
                    )
                }

                4 -> {
                    val bitrate = jsonObject.getJsonValue("bitrate") as? Int
                        ?: return CommandResult(
                            -2,
                            "ChangeBitrate failed because json not contain 'bitrate'",
                            null
                        )

                    StudioCommand.Bitrate(bitrate)
                }

                5 -> {
                    if (!cameraVisible) {
                        return CommandResult(-2, "Camera state is OFF", null)
                    }

                    // Camera ids are paired by parity, and this toggles within a pair: 0 becomes
                    // 1, 1 becomes 0, 3 becomes 2.
                    val nextId = if (broadcastData.cameraId % 2 == 0)
                        broadcastData.cameraId + 1
                    else
                        broadcastData.cameraId - 1

                    broadcastData.cameraId = nextId

                    StudioCommand.Camera(
                        cameraId = broadcastData.cameraId,
                        isFrontMirror = broadcastData.frontMirror,
                        isChangeBlur = broadcastData.isAutoFocus
                    )
                }

                3 -> {
                    val enableAutoFocus = jsonObject.getJsonValue("enable") as? Boolean
                        ?: return CommandResult(
                            -2,
                            "AutoFocus failed because json not contain 'enable'",
                            null
                        )

                    StudioCommand.AutoFocus(enableAutoFocus)
                }

                10 -> {
                    val killVoice = jsonObject.getJsonValue("enable") as? Boolean
                        ?: return CommandResult(
                            -2,
                            "Mute failed because json not contain 'enable'",
                            null
                        )

                    // Only the local flag is updated here; the matching command is sent by the
                    // shared send below.
                    muted = killVoice

                    StudioCommand.Mic(enable = killVoice)
                }

                11 -> {
                    if (isBroadcasting) {
                        return CommandResult(
                            -2,
                            "Cannot change quality until broadcasting",
                            null
                        )
                    }

                    val selectedType = jsonObject.getJsonValue("enable") as? Int
                        ?: return CommandResult(
                            -2,
                            "Mute failed because json not contain 'type'",
                            null
                        )

                    // Picks the preset whose `type` matches the request; an unknown type or the
                    // current resolution is rejected without sending anything.
                    val adaptiveInfo = AdaptiveInfo.presets().find {
                        it.type == selectedType
                    } ?: return CommandResult(-2, "Cannot find exact resolution Type", null)

                    if (broadcastData.resolution == adaptiveInfo) {
                        return CommandResult(-2, "Current quality as same as request resolution", null)
                    }

                    // Both copies are updated so that `setOrientation` and stop analytics see the
                    // new quality.
                    broadcastData.resolution = adaptiveInfo
                    resolution = adaptiveInfo

                    // 1 = portrait orientation
                    val previewData = if (broadcastData.orientation == 1) {
                        Triple(resolution.width, resolution.height, resolution.bitrate)
                    } else {
                        Triple(resolution.height, resolution.width, resolution.bitrate)
                    }

                    StudioCommand.Preview(
                        width = previewData.first,
                        height = previewData.second,
                        bitrate = previewData.third,
                    )
                }

                9 -> {
                    // A sub-camera that is turned on must have a drawable render before the view
                    // is enabled; a failure returns -1, and the view's enable flag is left
                    // unchanged.
                    val multiCamera = Gson().fromJson(jsonObject.toString(), StudioCommand.MultiCamera::class.java)

                    // The sub camera draws on the studio's multi-camera render, which layer 2
                    // holds only once the render thread has taken it from the filter queue (one
                    // filter per drawn frame) and given it its surface texture.
                    if (multiCamera.enable) {
                        // When the view has no render yet, one is created and queued to the studio
                        // as a filter on the multi-camera layer.
                        val render = getMultiCameraSurfaceView()?.multiCameraRender
                            ?: (studio!!.createRenderFilter(LiveStudioDefine.FILTER_TYPE.MULTICAM) as MultiCameraRender).also {
                                studio?.sendCommand(StudioCommand.Filter(LiveStudioDefine.FILTER_TYPE.MULTICAM, LiveStudioDefine.FILTER_LAYER.MULTICAM, it))
                            }

                        // Blocks the calling thread, polling every 10 ms for up to 3000 ms; a
                        // timeout makes `withTimeoutOrNull` return null, which becomes the -1
                        // result.
                        runBlocking {
                            withTimeoutOrNull(3000) {
                                while (render.getSurfaceTexture() == null) delay(10)
                            }
                        } ?: return CommandResult(-1, "Multi camera render is not drawn yet", null)
                    }

                    // While the sub camera is closed, no picture of it is drawn.
                    getMultiCameraSurfaceView()?.setCameraEnable(multiCamera.enable)

                    multiCamera
                }

                16 -> {
                    val isCameraVisible = jsonObject.getJsonValue("is_camera_visible") as? Boolean
                        ?: return CommandResult(
                            -2,
                            "Camera Off failed because json not contain 'is_camera_visible'",
                            null
                        )

                    // This flag gates `turnCameraOn` and request type 5; it is stored before the
                    // branch, so a hidden camera stays hidden until a later request sets it true.
                    cameraVisible = isCameraVisible

                    if (isCameraVisible) {
                        StudioCommand.Camera(broadcastData.cameraId)
                    } else {
                        // The camera-off path sends its own command and starts the pause image, so
                        // it returns directly and skips the shared send; the result of
                        // `turnCameraOff` is discarded.
                        turnCameraOff()
                        return CommandResult(1, "sendCommand success", null)
                    }
                }

                15 -> {
                    val framerate = jsonObject.getJsonValue("frame_rate") as? Int
                        ?: return CommandResult(
                            -2,
                            "FrameRateChange failed because json not contain 'frame_rate'",
                            null
                        )

                    // The stored frame rate is updated before the command is parsed, and it is
                    // updated even if the studio is missing.
                    broadcastData.frameRate = framerate

                    Gson().fromJson(jsonObject.toString(), StudioCommand.Framerate::class.java)
                }

                14 -> {
                    Gson().fromJson(jsonObject.toString(), StudioCommand.Update::class.java)
                }

                else -> {
                    // Unlisted request types return -3 without changing any state.
                    return CommandResult(-3, "Request type is unknown", null)
                }
            }

            log(Log.DEBUG, tag, "ProcessingCommand Type is $studioCommand")

            studio?.sendCommand(studioCommand)

            // Success is reported with the command's class name and is returned even when `studio`
            // became null after the ready check, because the send is null-safe.
            return CommandResult(
                1,
                "sendCommand success (Type - ${studioCommand.javaClass.simpleName})",
                null
            )
        } else {
            log(Log.WARN, tag, "request Type is empty (command : $command)")
            return CommandResult(-3, "Request type is empty", null)
        }
    }

    /**
     * Builds a new studio on the main dispatcher from the broadcast data and device info; state is
     * assigned only after the build succeeds.
     */
    suspend fun prepareBroadcastData(
        deviceInfo: DeviceInfoProvider,
        broadcastData: BroadcastData
    ): CommandResult {
        return withContext(Dispatchers.Main) {
            val studioInstance = try {
                LiveStudioBuilderImpl(reactContext)
                    .setCameraId(broadcastData.cameraId)
                    .setAudioBufferSize(broadcastData.audioBufferSize)
                    .setBitrate(broadcastData.resolution.bitrate)
                    .setVideoWidth(broadcastData.resolution.width)
                    .setVideoHeight(broadcastData.resolution.height)
                    .setEnableFrontMirror(broadcastData.frontMirror)
                    .setFramerate(broadcastData.frameRate)
                    .setUserId(broadcastData.id)
                    .setBroadTitle(broadcastData.title)
                    .setDeviceModel(deviceInfo.model)
                    .setDeviceUUID(deviceInfo.uuid)
                    .setDeviceVersion(deviceInfo.version)
                    .setDebugMode(false)
                    .buildRTMPStudio()
            } catch (e: Exception) {
                // A build exception returns -2 with its text and leaves the previous studio, data
                // and resolution untouched.
                return@withContext CommandResult(-2, e.toString(), null)
            }

            // Storing the studio and data here is what makes `checkReady` pass for all later
            // command methods.
            studio = studioInstance
            this@StudioLeader.broadcastData = broadcastData
            this@StudioLeader.resolution = broadcastData.resolution

            CommandResult(1, "", null)
        }
    }

    /**
     * Call this only after `prepareBroadcastData` has stored data, because the last steps write to
     * `broadcastData`, which is accessed without an initialization check.
     */
    fun release() {
        log(Log.DEBUG, tag, "Release Studio")

        studio?.release()
        studio = null
        muted = false
        cameraVisible = true
        isBroadcasting = false
        rtmpUrl = ""

        // The bitmaps are recycled and cleared so that the next camera-off call decodes fresh ones
        // through `setBitmap`.
        cameraOffPortraitBitmap?.recycle()
        cameraOffPortraitBitmap = null

        cameraOffLandscapeBitmap?.recycle()
        cameraOffLandscapeBitmap = null

        // Marking the data released makes `checkReady` reject commands until
        // `prepareBroadcastData` supplies a new `BroadcastData`.
        broadcastData.isReleased = true
        resolution = AdaptiveInfo.presets().first()
    }
}
