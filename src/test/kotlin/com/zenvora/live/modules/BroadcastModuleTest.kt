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
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad
import org.robolectric.shadows.ShadowLooper

/**
 * The studio as JS drives it through the app's package. A valid initStudio goes on to build the
 * RTMP studio, whose RTMPStreamer loads the native library `streamer`, not in this build.
 */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyLoad.ON)
class BroadcastModuleTest {
    init {
        SoLoader.setInTestMode() // React Native's native libraries can't load here
    }

    private val events = ArrayList<String>()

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

    @Test
    fun initStudioAndRequestsAnswerJs() {
        val reactContext = ReactApplicationContext(RuntimeEnvironment.getApplication())
        reactContext.initializeWithInstance(catalyst())
        val module = MainPackage().createNativeModules(reactContext).first { it.name == "BroadcastModule" } as BroadcastModule
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java)
            .also { it.get().setTheme(R.style.LaunchScreenTheme) }.setup().get()
        reactContext.onHostResume(activity)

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
