/*
 * The Nielsen module is built through MainPackage, as the app builds it, and its methods are
 * called directly. Each test then checks `AppSdk.told`, the (call, argument) pairs the SDK class
 * records. The leader's playback state and `told` are static and outlive a test, so `@Before`
 * resets both. Timed work such as the preroll's playhead reports advances only as the test moves
 * Robolectric's main looper clock forward.
 */
package com.zenvora.live.modules

import android.os.Looper
import app.nielsen.NielsenSDKLeader
import com.facebook.react.bridge.Callback
import com.facebook.react.bridge.ReactApplicationContext
import com.nielsen.app.sdk.AppSdk
import com.zenvora.live.MainPackage
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import com.facebook.soloader.SoLoader
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import playback.PlaybackState
import java.time.Duration

/** Audience measurement as JS drives it: the calls reach the stand-in SDK in order. */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyLoad.ON)
class NielsenSDKModuleTest {
    @Before
    fun idle() {
        SoLoader.setInTestMode() // React Native's native libraries can't load here
        // The playback state is put back to idle, so a test does not start in the state a previous
        // one left behind.
        NielsenSDKLeader.transitionTo(PlaybackState.IDLE, null)
        AppSdk.told.clear()
    }

    /**
     * Playhead entries are timed and numerous, so they are dropped. A JSON argument is reduced to
     * its "type", or else its "channelName"; any other argument is printed as is, with null as
     * empty, and trimmed so "stop" has no trailing space. For example, ("loadMetadata",
     * {"type":"preroll"}) becomes "loadMetadata preroll".
     */
    private fun told() = AppSdk.told.filter { it.first != "playhead" }.map { (call, arg) ->
        if (arg is JSONObject) "$call ${arg.optString("type", arg.optString("channelName"))}" else "$call ${arg ?: ""}".trim()
    }

    @Test
    fun measuresPrerollThenContent() {
        // The module is picked from the package's list by its JS name.
        val module = MainPackage().createNativeModules(ReactApplicationContext(RuntimeEnvironment.getApplication()))
            .first { it.name == "NielsenSDKModule" } as NielsenSDKModule
        module.play() // before initSDK: ignored
        assertEquals(emptyList<String>(), told())

        var started: Any? = null
        // The result of starting the SDK comes back in the callback's first argument.
        module.initSDK(Callback { args -> started = args[0] })
        module.preroll(1)
        val looper = shadowOf(Looper.getMainLooper())
        // Two seconds of looper time give playheads 0, 1 and 2: one at the start and one for each
        // second after.
        looper.idleFor(Duration.ofSeconds(2))
        assertEquals(listOf(0L, 1L, 2L), AppSdk.told.filter { it.first == "playhead" }.map { it.second })
        module.play()
        looper.idleFor(Duration.ofSeconds(7)) // the channel player takes over after 6 s
        module.stop()
        module.resume()
        module.end()
        module.releaseSDK()
        assertEquals(true, started)
        // After the start, the SDK sees metadata loaded for the preroll and then for the content,
        // around the channel's play. `releaseSDK` ends with "close".
        assertEquals(listOf("start YOUR_NIELSEN_APP_ID", "stop", "loadMetadata preroll", "play Riverside",
            "stop", "loadMetadata content", "end", "close"), told())
    }
}
