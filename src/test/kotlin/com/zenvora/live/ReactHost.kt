package com.zenvora.live

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.IntentFilter
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import android.content.Intent
import android.content.res.Configuration
import android.graphics.BitmapFactory
import android.app.Notification
import android.app.NotificationManager
import android.content.pm.PackageManager
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.MediaSessionCompat
import com.sun.net.httpserver.HttpServer
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.net.InetSocketAddress
import javax.imageio.ImageIO
import android.graphics.Rect
import android.os.Looper
import android.view.ViewGroup
import android.hardware.camera2.CameraCharacteristics
import android.util.Size
import android.view.SurfaceView
import android.view.View
import androidx.core.view.children
import com.facebook.react.uimanager.NativeViewHierarchyManager
import com.facebook.react.uimanager.UIImplementation
import com.facebook.react.uimanager.UIManagerModule
import com.pelvanex.mobile.sdk.studio.addAacEncoder
import com.pelvanex.mobile.sdk.studio.addCamera
import com.pelvanex.mobile.sdk.studio.showSurface
import androidx.window.layout.DisplayFeature
import androidx.window.layout.FoldingFeature
import androidx.window.layout.WindowInfoTracker
import androidx.window.layout.WindowInfoTrackerDecorator
import androidx.window.layout.WindowLayoutInfo
import com.facebook.react.bridge.Callback
import com.facebook.react.bridge.CatalystInstance
import com.facebook.react.bridge.JavaOnlyArray
import com.facebook.react.bridge.JavaScriptContextHolder
import com.facebook.react.bridge.JavaOnlyMap
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.Promise
import com.facebook.react.TurboReactPackage
import com.facebook.react.shell.MainReactPackage
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactBridge
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.ReadableArray
import com.facebook.react.bridge.ReadableMap
import com.facebook.react.bridge.queue.ReactQueueConfigurationImpl
import com.facebook.react.bridge.queue.ReactQueueConfigurationSpec
import com.facebook.react.modules.core.DeviceEventManagerModule
import com.facebook.react.uimanager.ReactStylesDiffMap
import com.facebook.react.uimanager.ThemedReactContext
import com.facebook.react.uimanager.ViewManager
import com.facebook.soloader.SoLoader
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.onStart
import org.json.JSONArray
import org.json.JSONObject
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowActivity
import com.nielsen.app.sdk.AppSdk
import com.zenvora.live.modules.PortablePlayerModule
import org.java_websocket.client.WebSocketClient
import org.java_websocket.handshake.ServerHandshake
import java.lang.reflect.Proxy
import java.net.URI
import java.io.File
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.util.concurrent.TimeUnit
import java.time.Duration
import android.view.InsetsController
import android.view.WindowInsets
import android.view.WindowManager

/**
 * Plays the JS side of the app under Robolectric (React Native's engine can't load here): starts
 * the app through its manifest, gives React Native's context a host CatalystInstance, and runs
 * script lines against the modules and view managers that the app's packages register. Every
 * line the host prints also goes to [out].
 *
 * Script lines:
 *   Module.method [json args]   a @ReactMethod; Callback and Promise parameters print what they get, a synchronous method its value
 *   view Manager {json props}   creates a view through a view manager and sets its props
 *   broadcast action {extras}   sends an Android broadcast to the running app
 *   config portrait|landscape   a configuration change of the activity
 *   fold HALF_OPENED|FLAT       a window layout with a folding feature in that state
 *   wait ms                     lets that much time pass, on the app's threads and its main looper
 *   player method [json args]   a PortablePlayer call, as JS makes it through the module's JSI adapter
 *   ws connect                  a WebSocket client to the player's server (port from its connectionReady)
 *   ws text {json}              sends a text message (media info)
 *   ws frame TYPE pts HEX [headerSize]  sends a binary frame: the player's 69-byte header, then the payload
 *   ws stream VIDEO AUDIO       sends an H.264 (Annex B) and an AAC (ADTS) file from host/ as frames, in pts order
 *   result {extras}             answers the activity last started for a result (a sign-in screen) with RESULT_OK
 *   rtmp start|recorded|stop    a local RTMP server (RtmpServer); later lines read its URL as ${rtmp}
 *   cameras [4]                 a back and a front camera that Robolectric's camera manager reports; 4: two of each
 *   surface W H                 the surfaces of the SurfaceViews on screen appear with that size, as Android's compositor gives them
 *   http start                  a local HTTP server; ${http} in later lines is its address, /WxH.png a PNG of that size
 *   pip leave                   the user leaves picture-in-picture (the system's mode change)
 *   notification [press Title]  prints the media session; presses the posted notification's action
 *   cache                       the files in the app's cache directories, with their image sizes
 *   window                      the activity window: soft input mode, keep-screen flag, navigation bar colour, system bars shown
 * Android's parts: a bound service is the app's own, created and bound; a start command reaches the
 * running service; entering picture-in-picture reaches the activity; new notifications are printed.
 */
class ReactHost(private val out: (String) -> Unit = ::println) {
    val events = ArrayList<Pair<String, Any?>>()
    private val layouts = MutableSharedFlow<WindowLayoutInfo>(replay = 1)
    private val modules = HashMap<String, NativeModule>()
    private val lazyModules = HashMap<String, () -> NativeModule?>()
    private val views = HashMap<String, ViewManager<*, *>>()
    private var rtmp: RtmpServer? = null
    private lateinit var uiViews: NativeViewHierarchyManager
    lateinit var app: MainApplication
    lateinit var controller: ActivityController<MainActivity>
    lateinit var reactContext: ReactApplicationContext

    fun start(): ReactHost {
        SoLoader.setInTestMode() // library loads become no-ops: the JS engine can't run here
        toldPrinted = AppSdk.told.size
        WindowInfoTracker.overrideDecorator(object : WindowInfoTrackerDecorator {
            override fun decorate(tracker: WindowInfoTracker) = object : WindowInfoTracker {
                override fun windowLayoutInfo(activity: Activity): Flow<WindowLayoutInfo> =
                    layouts.onStart { if (layouts.replayCache.isEmpty()) emit(WindowLayoutInfo(emptyList())) }
            }
        })
        app = RuntimeEnvironment.getApplication() as MainApplication
        System.setProperty("robolectric.bindRealServices", "true")
        shadowOf(app.packageManager).setSystemFeature(PackageManager.FEATURE_PICTURE_IN_PICTURE, true)
        addAacEncoder()
        // The host is the bridge: React Native doesn't start its own, whose native half can't load.
        ReactBridge::class.java.field("sDidInit").setBoolean(null, false)
        val manager = app.reactNativeHost.reactInstanceManager
        manager.javaClass.field("mHasStartedCreatingInitialContext").set(manager, true)
        controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        reactContext = ReactApplicationContext(app)
        reactContext.initializeWithInstance(catalystInstance())
        for (pkg in manager.packages) {
            if (pkg is TurboReactPackage) {
                pkg.reactModuleInfoProvider.reactModuleInfos.keys.forEach { name -> lazyModules[name] = { pkg.getModule(name, reactContext) } }
            } else {
                pkg.createNativeModules(reactContext).forEach { modules.putIfAbsent(it.name, it) }
            }
            if (pkg !is MainReactPackage) pkg.createViewManagers(reactContext).forEach { views[it.name] = it }
        }
        // React Native's view registry, so that modules resolve the views of `view` lines by their tag
        // (on a context of its own that never resumes, so no frame loop starts: the host lays nothing out)
        val uiManager = UIManagerModule(ReactApplicationContext(app), views.values.toList(), -1).also { modules[it.name] = it }
        val queue = UIImplementation::class.java.getDeclaredMethod("getUIViewOperationQueue").apply { isAccessible = true }.invoke(uiManager.uiImplementation)
        uiViews = queue.javaClass.getDeclaredMethod("getNativeViewHierarchyManager").apply { isAccessible = true }.invoke(queue) as NativeViewHierarchyManager
        manager.javaClass.field("mCurrentReactContext").set(manager, reactContext)
        reactContext.onHostResume(controller.get())
        // what the app sends by local broadcast (RNCustomModule's keyboard visibility)
        LocalBroadcastManager.getInstance(app).registerReceiver(object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) = out("local broadcast ${intent.action} ${intent.extras?.keySet()?.associateWith { intent.extras?.get(it) }}")
        }, IntentFilter("4001"))
        idle(200)
        out("started ${controller.get().javaClass.simpleName}, lifecycle ${controller.get().lifecycle.currentState}")
        return this
    }

    /** React Native's bridge as far as the app uses it: JS modules print, native modules come from the app's packages. */
    private fun catalystInstance(): CatalystInstance {
        val queues = ReactQueueConfigurationImpl.create(ReactQueueConfigurationSpec.createDefault()) { throw it }
        val emitter = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(DeviceEventManagerModule.RCTDeviceEventEmitter::class.java)) { _, m, a ->
            if (m.name == "emit") event(a[0] as String, a.getOrNull(1))
            null
        }
        return Proxy.newProxyInstance(javaClass.classLoader, arrayOf(CatalystInstance::class.java)) { _, m, a ->
            when (m.name) {
                "getReactQueueConfiguration" -> queues
                "getJSModule" -> emitter
                "getNativeModule" -> if (a[0] is String) module(a[0] as String) else modules.values.firstOrNull { (a[0] as Class<*>).isInstance(it) }
                "hasNativeModule" -> modules.values.any { (a[0] as Class<*>).isInstance(it) }
                "getNativeModules" -> modules.values
                "getJavaScriptContextHolder" -> JavaScriptContextHolder(0) // no JS runtime here
                "isDestroyed", "hasRunJSBundle" -> false
                else -> null
            }
        } as CatalystInstance
    }

    private fun module(name: String): NativeModule? = modules[name] ?: lazyModules[name]?.invoke()?.also { modules[name] = it }

    private fun Class<*>.field(name: String) = getDeclaredField(name).apply { isAccessible = true }

    private fun event(name: String, data: Any?) {
        events.add(name to data)
        out("event $name $data")
    }

    fun idle(ms: Long = 0) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))
    }

    fun run(script: String) = script.lines().map { it.trim() }.filter { it.isNotEmpty() && !it.startsWith("#") }.forEach { scriptLine ->
        val line = scriptLine.replace("\${rtmp}", rtmp?.url.orEmpty()).replace("\${http}", "http://127.0.0.1:${http?.address?.port}")
        out("> $line")
        val word = line.substringBefore(' ')
        val rest = line.substringAfter(' ', "").trim()
        when (word) {
            "view" -> createView(rest.substringBefore(' '), JSONObject(rest.substringAfter(' ', "{}")))
            "broadcast" -> app.sendBroadcast(Intent(rest.substringBefore(' ')).apply {
                val extras = JSONObject(rest.substringAfter(' ', "{}"))
                extras.keys().forEach { k ->
                    when (val v = extras.get(k)) {
                        is Int -> putExtra(k, v)
                        is Boolean -> putExtra(k, v)
                        else -> putExtra(k, v.toString())
                    }
                }
            })
            "config" -> controller.configurationChange(Configuration(app.resources.configuration).apply {
                orientation = if (rest == "landscape") Configuration.ORIENTATION_LANDSCAPE else Configuration.ORIENTATION_PORTRAIT
            })
            "fold" -> layouts.tryEmit(WindowLayoutInfo(listOf(fold(FoldingFeature.State.HALF_OPENED.takeIf { rest == "HALF_OPENED" } ?: FoldingFeature.State.FLAT))))
            "wait" -> repeat((rest.toLong() / 30).toInt()) { settle() }
            "player" -> invoke((module("PortablePlayerModule") as PortablePlayerModule).portablePlayer!!, rest.substringBefore(' '),
                JSONArray(rest.substringAfter(' ', "").ifEmpty { "[]" }), false)?.let { out("return $it") }
            "ws" -> ws(rest)
            "http" -> http = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
                createContext("/") { exchange ->
                    val size = Regex("/(\\d+)x(\\d+)\\.png").matchEntire(exchange.requestURI.path)?.groupValues
                    val png = ByteArrayOutputStream().also { if (size != null) ImageIO.write(BufferedImage(size[1].toInt(), size[2].toInt(), BufferedImage.TYPE_INT_RGB), "png", it) }.toByteArray()
                    exchange.sendResponseHeaders(if (size != null) 200 else 404, if (png.isEmpty()) -1 else png.size.toLong())
                    exchange.responseBody.use { it.write(png) }
                }
                start()
            }
            "cache" -> listOfNotNull(app.cacheDir, app.externalCacheDir).flatMap { it.listFiles().orEmpty().toList() }.filter { it.isFile }.forEach { file ->
                val size = BitmapFactory.Options().apply { inJustDecodeBounds = true }.also { BitmapFactory.decodeFile(file.path, it) }
                out("cache ${file.name} ${file.length()} bytes, image ${size.outWidth}x${size.outHeight} ${size.outMimeType}")
            }
            "window" -> controller.get().window.let { window ->
                // Robolectric lays out no system bars (no insets): the bars' visibility is what the app asked the window's insets controller for
                val bars = WindowInsets.Type.statusBars() or WindowInsets.Type.navigationBars()
                out("window soft input mode ${window.attributes.softInputMode}, keep screen on ${window.attributes.flags and WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON != 0}, " +
                    "navigation bar #%08X, system bars shown ${(window.insetsController as InsetsController).requestedVisibleTypes and bars == bars}".format(window.navigationBarColor))
            }
            "pip" -> ShadowActivity::class.java.field("isInPictureInPictureMode").setBoolean(shadowOf(controller.get()), false)
            "notification" -> if (rest.startsWith("press ")) {
                // the system delivers the action's explicit broadcast to the manifest's receiver
                val intent = shadowOf(notifications().last().actions.first { it.title == rest.removePrefix("press ") }.actionIntent).savedIntent
                (Class.forName(intent.component!!.className).getConstructor().newInstance() as BroadcastReceiver).onReceive(app, intent)
            } else {
                MainActivity.getMediaSession(controller.get())?.let { session ->
                    // Robolectric's framework session drops metadata: read what the app gave the compat session
                    val impl = MediaSessionCompat::class.java.field("mImpl").get(session)
                    val data = generateSequence<Class<*>>(impl.javaClass) { it.superclass }.first { c -> c.declaredFields.any { it.name == "mMetadata" } }
                        .field("mMetadata").get(impl) as MediaMetadataCompat?
                    val art = data?.getBitmap(MediaMetadataCompat.METADATA_KEY_ALBUM_ART)
                    out("media session ${data?.getString(MediaMetadataCompat.METADATA_KEY_TITLE)} / ${data?.getString(MediaMetadataCompat.METADATA_KEY_ARTIST)}, art ${art?.let { "${it.width}x${it.height}" }}, state ${session.controller.playbackState?.state}")
                } ?: out("no media session")
            }
            "rtmp" -> when (rest) {
                "start" -> rtmp = RtmpServer().also { out("rtmp server ${it.url}") }
                "recorded" -> out("rtmp recorded ${rtmp!!.recorded()}")
                else -> rtmp?.close()
            }
            "cameras" -> {
                // four: a wider back (2) and front (3) camera besides, and the first back camera
                // reports the five capabilities of a phone that runs two cameras at once
                val four = rest == "4"
                val capabilities = intArrayOf(
                    CameraCharacteristics.REQUEST_AVAILABLE_CAPABILITIES_BACKWARD_COMPATIBLE,
                    CameraCharacteristics.REQUEST_AVAILABLE_CAPABILITIES_MANUAL_SENSOR,
                    CameraCharacteristics.REQUEST_AVAILABLE_CAPABILITIES_MANUAL_POST_PROCESSING,
                    CameraCharacteristics.REQUEST_AVAILABLE_CAPABILITIES_RAW,
                    CameraCharacteristics.REQUEST_AVAILABLE_CAPABILITIES_LOGICAL_MULTI_CAMERA,
                ).takeIf { four }
                addCamera(app, "0", CameraCharacteristics.LENS_FACING_BACK, 4f, Size(1280, 720), capabilities = capabilities)
                addCamera(app, "1", CameraCharacteristics.LENS_FACING_FRONT, 3f, Size(1280, 720), flash = false)
                if (four) {
                    addCamera(app, "2", CameraCharacteristics.LENS_FACING_BACK, 2f, Size(1280, 720))
                    addCamera(app, "3", CameraCharacteristics.LENS_FACING_FRONT, 2f, Size(1280, 720), flash = false)
                }
            }
            "surface" -> surfaces(controller.get().window.decorView).forEach { showSurface(it, rest.substringBefore(' ').toInt(), rest.substringAfter(' ').toInt()) }
            "result" -> {
                val activity = controller.get()
                val started = shadowOf(activity).nextStartedActivityForResult
                out("activity for result ${started.intent.action} ${started.intent.extras?.let { b -> b.keySet().associateWith { b.get(it) } }}")
                val extras = JSONObject(rest.ifEmpty { "{}" })
                val answer = Intent().apply { extras.keys().forEach { putExtra(it, extras.getString(it)) } }
                reactContext.onActivityResult(activity, started.requestCode, Activity.RESULT_OK, answer)
            }
            else -> call(word.substringBefore('.'), word.substringAfter('.'), JSONArray(rest.ifEmpty { "[]" }))
                ?.takeIf { it is Boolean || it is String || it is Number }?.let { out("return $it") }
        }
        repeat(5) { settle() }
        android()
        // what the stand-in measurement SDK was told meanwhile
        AppSdk.told.drop(toldPrinted).forEach { (call, arg) -> out("measurement sdk told $call ${arg ?: ""}") }
        toldPrinted = AppSdk.told.size
    }

    private var socket: WebSocketClient? = null
    private var http: HttpServer? = null
    private var inPip = false
    private var shown = emptyList<String>()

    private fun notifications() = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications

    /** What Android does next: starts reach the running service, the PiP mode change reaches the activity. */
    private fun android() {
        val activity = controller.get()
        // Robolectric records a foreground start twice: each start reaches the service once
        generateSequence { shadowOf(app).nextStartedService }.toList().distinctBy { Intent.FilterComparison(it) }.forEach { start ->
            val service = MainActivity.getMediaService(activity) ?: return@forEach
            out("service ${service.javaClass.simpleName} start command ${start.action}")
            service.onStartCommand(start, 0, 1)
            repeat(5) { settle() }
        }
        if (activity.isInPictureInPictureMode != inPip) {
            inPip = activity.isInPictureInPictureMode
            out("picture-in-picture $inPip")
            activity.onPictureInPictureModeChanged(inPip, activity.resources.configuration)
            repeat(5) { settle() }
        }
        val now = notifications().map { n ->
            "notification ${n.extras.getCharSequence(Notification.EXTRA_TITLE)} / ${n.extras.getCharSequence(Notification.EXTRA_TEXT)}, " +
                "ongoing ${n.flags and Notification.FLAG_ONGOING_EVENT != 0}, actions ${n.actions?.map { "${it.title} -> action ${shadowOf(it.actionIntent).savedIntent.action}" }}"
        }
        (now - shown.toSet()).forEach(out)
        if (now.isEmpty() && shown.isNotEmpty()) out("no notification")
        shown = now
    }
    private var toldPrinted = 0

    private fun ws(command: String) {
        val parts = command.split(' ')
        when (parts[0]) {
            "connect" -> {
                repeat(100) { if (events.none { it.first == "connectionReady" }) settle() }
                val ready = events.last { it.first == "connectionReady" }.second.toString()
                socket = object : WebSocketClient(URI("ws://127.0.0.1:" + JSONObject(ready).getInt("port"))) {
                    override fun onOpen(handshake: ServerHandshake?) {}
                    override fun onMessage(message: String?) {}
                    override fun onClose(code: Int, reason: String?, remote: Boolean) {}
                    override fun onError(ex: Exception?) = out("ws error $ex")
                }.apply { connectBlocking(5, TimeUnit.SECONDS) }
            }
            "text" -> socket!!.send(command.substringAfter(' '))
            "frame" -> socket!!.send(playerFrame(parts[1][0], parts[2].toLong(), parts[3].chunked(2).map { it.toInt(16).toByte() }.toByteArray(), parts.getOrNull(4)?.toInt() ?: 0))
            "stream" -> {
                // H.264 access units (the non-VCL units before each slice go with it) at 25 fps, AAC (ADTS) frames of 1024 samples at 44.1 kHz
                val video = File("src/test/resources/host/" + parts[1]).readBytes()
                val codes = (0..video.size - 4).filter { video[it] == 0.toByte() && video[it + 1] == 0.toByte() && video[it + 2] == 1.toByte() }
                val starts = codes.map { if (it > 0 && video[it - 1] == 0.toByte()) it - 1 else it } // 3- or 4-byte start codes
                val units = ArrayList<Pair<Char, ByteArray>>()
                var unit = byteArrayOf()
                starts.forEachIndexed { i, at ->
                    unit += video.copyOfRange(at, starts.getOrElse(i + 1) { video.size })
                    val nal = video[codes[i] + 3].toInt() and 0x1F
                    if (nal in 1..5) { units.add((if (nal == 5) 'I' else 'P') to unit); unit = byteArrayOf() }
                }
                val audio = File("src/test/resources/host/" + parts[2]).readBytes()
                val frames = ArrayList<ByteArray>()
                var at = 0
                while (at + 7 <= audio.size) {
                    val length = (audio[at + 3].toInt() and 3 shl 11) or (audio[at + 4].toInt() and 0xFF shl 3) or (audio[at + 5].toInt() and 0xFF shr 5)
                    frames.add(audio.copyOfRange(at, at + length)); at += length
                }
                val base = 10_000_000L // pts in 100 ns units
                val started = System.currentTimeMillis() // sent in real time, as a live source sends them
                (frames.mapIndexed { i, f -> Triple(base + i * 10_240_000_000L / 44_100, 'A', f) } +
                    units.mapIndexed { i, (type, u) -> Triple(base + i * 400_000L, type, u) }).sortedBy { it.first }.forEach { (pts, type, payload) ->
                    Thread.sleep(maxOf(0, (pts - base) / 10_000 - (System.currentTimeMillis() - started)))
                    socket!!.send(playerFrame(type, pts, payload))
                }
                out("streamed ${units.size} video and ${frames.size} audio frames")
            }
        }
    }

    /** Real time for the threads the app works on (JS queue, player, socket), then the main looper. */
    private fun settle() {
        Thread.sleep(30)
        idle(30)
    }

    private fun surfaces(view: View): List<SurfaceView> =
        if (view is SurfaceView) listOf(view) else (view as? ViewGroup)?.children?.flatMap { surfaces(it) }?.toList().orEmpty()

    private fun fold(state: FoldingFeature.State): DisplayFeature = object : FoldingFeature {
        override val bounds = Rect(0, 400, 1080, 400)
        override val isSeparating = state == FoldingFeature.State.HALF_OPENED
        override val orientation = FoldingFeature.Orientation.HORIZONTAL
        override val occlusionType = FoldingFeature.OcclusionType.NONE
        override val state = state
    }

    /** Calls a module's @ReactMethod as the bridge would, with the JSON values for the non-callback parameters. */
    fun call(moduleName: String, methodName: String, args: JSONArray): Any? =
        invoke(module(moduleName) ?: error("no module $moduleName in the app's packages"), methodName, args, true)

    private fun invoke(target: Any, methodName: String, args: JSONArray, reactMethod: Boolean): Any? {
        val module = target
        val method = module.javaClass.methods.first {
            it.name == methodName && (!reactMethod || it.isAnnotationPresent(ReactMethod::class.java)) && (reactMethod || it.parameterCount == args.length())
        }
        var next = 0
        val values = method.parameterTypes.map { type ->
            when (type) {
                Callback::class.java -> Callback { out("callback $methodName ${it.toList()}") }
                Promise::class.java -> Proxy.newProxyInstance(javaClass.classLoader, arrayOf(Promise::class.java)) { _, m, a ->
                    out("promise $methodName ${m.name} ${a?.toList()}")
                    null
                }
                else -> convert(args.opt(next++), type)
            }
        }
        val result = method.invoke(module, *values.toTypedArray())
        // React Native hands JS the value of a synchronous method only
        return if (!reactMethod || method.getAnnotation(ReactMethod::class.java).isBlockingSynchronousMethod) result else null
    }

    private fun convert(value: Any?, type: Class<*>): Any? = when {
        value == null || value == JSONObject.NULL -> null
        type == Int::class.javaPrimitiveType || type == Int::class.javaObjectType -> (value as Number).toInt()
        type == Double::class.javaPrimitiveType || type == Double::class.javaObjectType -> (value as Number).toDouble()
        type == Float::class.javaPrimitiveType || type == Float::class.javaObjectType -> (value as Number).toFloat()
        type == Boolean::class.javaPrimitiveType || type == Boolean::class.javaObjectType -> value as Boolean
        type == String::class.java -> value.toString()
        ReadableMap::class.java.isAssignableFrom(type) -> readable(value)
        ReadableArray::class.java.isAssignableFrom(type) -> readable(value)
        else -> value
    }

    private fun readable(value: Any?): Any? = when (value) {
        // printed as JSON text, as React Native's native maps print themselves
        is JSONObject -> object : JavaOnlyMap() { override fun toString() = value.toString() }.apply {
            value.keys().forEach { k ->
                when (val v = readable(value.get(k))) {
                    null -> putNull(k)
                    is Boolean -> putBoolean(k, v)
                    is Number -> putDouble(k, v.toDouble())
                    is JavaOnlyMap -> putMap(k, v)
                    is JavaOnlyArray -> putArray(k, v)
                    else -> putString(k, v.toString())
                }
            }
        }
        is JSONArray -> JavaOnlyArray.from((0 until value.length()).map { readable(value.get(it)) })
        is Int -> value.toDouble()
        JSONObject.NULL -> null
        else -> value
    }

    /** Creates the view and adds it to the activity's window, as React Native's root view would. */
    private var viewTags = 0

    fun createView(managerName: String, props: JSONObject): Any {
        @Suppress("UNCHECKED_CAST")
        val manager = views[managerName] as? ViewManager<android.view.View, *> ?: error("no view manager $managerName in the app's packages")
        val themed = ThemedReactContext(reactContext, controller.get())
        val tag = ++viewTags
        val view = manager.createView(tag, themed, null, null, null)
        manager.updateProperties(view, ReactStylesDiffMap(readable(props) as JavaOnlyMap))
        uiViews.addRootView(tag, view)
        controller.get().addContentView(view, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        out("view $managerName ${view.javaClass.simpleName} tag $tag")
        return view
    }
}

/** A binary frame as the portable player reads it: the fixed 69-byte little-endian header (header size, payload size, timestamp, type, pts), then the payload. */
fun playerFrame(type: Char, pts: Long, payload: ByteArray, headerSize: Int = 0): ByteArray =
    ByteBuffer.allocate(69 + payload.size).order(ByteOrder.LITTLE_ENDIAN)
        .putShort(1).putShort(0).putInt(headerSize).putInt(payload.size).putLong(0).putLong(pts).putLong(0).putInt(0)
        .put(type.code.toByte()).putLong(pts).putLong(0).putInt(0).putLong(0).put(payload).array()
