package com.zenvora.live.modules

import androidx.appcompat.app.AppCompatActivity
import com.facebook.react.bridge.Callback
import com.facebook.react.bridge.CatalystInstance
import com.facebook.react.bridge.JavaOnlyMap
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.queue.ReactQueueConfigurationImpl
import com.facebook.react.bridge.queue.ReactQueueConfigurationSpec
import com.facebook.react.modules.core.DeviceEventManagerModule.RCTDeviceEventEmitter
import com.facebook.soloader.SoLoader
import com.zenvora.live.MainPackage
import com.zenvora.live.R
import java.lang.reflect.Proxy
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import android.hardware.camera2.CameraCharacteristics
import android.util.Size
import com.pelvanex.mobile.sdk.studio.addCamera
import com.pelvanex.mobile.sdk.studio.showSurface
import com.pelvanex.mobile.sdk.studio.view.CameraSurfaceView
import com.zenvora.live.RtmpServer
import java.util.concurrent.CopyOnWriteArrayList
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad
import org.robolectric.shadows.ShadowLooper

/**
 * The studio as JS drives it through the app's package, broadcasting to the local RTMP server
 * through the streamer stand-in.
 */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyLoad.ON)
class BroadcastModuleTest {
    init {
        SoLoader.setInTestMode() // React Native's native libraries can't load here
    }

    private val events = CopyOnWriteArrayList<String>() // the module's event thread adds to it

    private fun <T> proxy(type: Class<T>, answer: (String, Array<Any?>?) -> Any?): T =
        type.cast(Proxy.newProxyInstance(type.classLoader, arrayOf(type)) { _, m, args ->
            answer(m.name, args) ?: if (m.returnType == Boolean::class.javaPrimitiveType) false else null
        })

    /** The JS side: the device event emitter records what it is sent. */
    private fun catalyst() = proxy(CatalystInstance::class.java) { name, _ ->
        when (name) {
            "getJSModule" -> proxy(RCTDeviceEventEmitter::class.java) { _, args -> events.add("${args!![1]}"); null }
            "getReactQueueConfiguration" -> ReactQueueConfigurationImpl.create(ReactQueueConfigurationSpec.createDefault()) { throw it }
            else -> null
        }
    }

    private fun module(): BroadcastModule {
        val reactContext = ReactApplicationContext(RuntimeEnvironment.getApplication())
        reactContext.initializeWithInstance(catalyst())
        val module = MainPackage().createNativeModules(reactContext).first { it.name == "BroadcastModule" } as BroadcastModule
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java)
            .also { it.get().setTheme(R.style.LaunchScreenTheme) }.setup().get()
        reactContext.onHostResume(activity)
        return module
    }

    /** Waits (main looper included) up to 5 s for [done]. */
    private fun await(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 5000
        while (!done() && System.currentTimeMillis() < end) { Thread.sleep(30); ShadowLooper.idleMainLooper() }
    }

    /** Waits until JS has been sent an event holding [text]. */
    private fun awaitEvent(text: String) {
        await { events.any { text in it } }
        assertTrue("$text in $events", events.any { text in it })
    }

    @Test
    fun broadcastReachesTheServerAndAFailedOneReachesJs() = RtmpServer().use { server ->
        val app = RuntimeEnvironment.getApplication()
        addCamera(app, "0", CameraCharacteristics.LENS_FACING_BACK, 4f, Size(1280, 720))
        addCamera(app, "1", CameraCharacteristics.LENS_FACING_FRONT, 3f, Size(1280, 720))
        val module = module()
        val reasons = ArrayList<Int>()
        module.initStudio(JavaOnlyMap.of("id", "u1", "title", "t", "camera_id", 0, "enable_front_mirror", false, "resolution", 720),
            7, Callback { reasons.add(JSONObject(it[0] as String).getInt("reason")) })
        await { reasons.isNotEmpty() }
        assertEquals(listOf(1000), reasons)
        val view = module.mainSurfaceView as CameraSurfaceView
        showSurface(view, 1080, 1920)
        module.setStreamUrl(server.url)
        module.startBroadcast()
        awaitEvent("\"event\":1,")
        module.stopBroadcast(0)
        awaitEvent("\"event\":0,")
        // the recording holds the FLV header and the AAC sequence header at least
        assertTrue(server.recorded().getValue("studio.flv") > 13)

        module.setStreamUrl("rtmp://127.0.0.1:1/live/studio") // nothing listens
        module.startBroadcast()
        awaitEvent("\"event\":-1,")
        module.releaseStudio()
        view.stopRendering()
    }

    @Test
    fun initStudioAndRequestsAnswerJs() {
        val module = module()
        val reasons = ArrayList<Int>()
        fun init(viewTag: Int, resolution: Int) = module.initStudio(
            JavaOnlyMap.of("id", "u1", "title", "t", "camera_id", 0, "enable_front_mirror", false, "resolution", resolution),
            viewTag, Callback { reasons.add(JSONObject(it[0] as String).getInt("reason")) })
        init(-1, 720) // no camera view yet
        init(7, 999) // no preset of that type
        ShadowLooper.idleMainLooper()
        assertEquals(listOf(-1001, -1002), reasons)

        // without a studio, requests are refused to JS and the zoom is unknown
        module.processStudio(JavaOnlyMap.of("request_type", 10, "enable", true))
        assertEquals(listOf("""{"b_requestFailed":{"value":"studio or data is null"}}"""), events)
        assertEquals(-1f, module.getZoom())
    }
}
