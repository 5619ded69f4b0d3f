/*
 * Each test starts a ReactHost whose printed lines land in a list, feeds it script lines (module
 * calls with JSON arguments, broadcasts, views, an HTTP server, waits), then checks the activity's
 * window, the events sent to JS or the printed lines. Events are name and JSON-text pairs, so
 * tests filter by name before comparing. Work that finishes later, such as downloads for cropping
 * or notification art, is awaited by running "wait" steps until the expected line shows up, with a
 * bounded number of tries.
 */
package com.zenvora.live.modules

import android.view.ViewGroup
import android.view.WindowManager
import androidx.compose.ui.platform.ComposeView
import com.zenvora.live.ReactHost
import org.json.JSONObject
import org.junit.Assert.assertTrue
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad

/**
 * SoopNativeModule, VideoPlayerModule, RNCustomModule, the chat list view, the keyboard library and PIPModule
 * (picture-in-picture, and the media notification with its button) as JS uses them through the app's package.
 */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyLoad.ON)
class AppModulesTest {
    /**
     * Tests search these lines for prefixes such as "promise cropImage", "notification" and "local
     * broadcast".
     */
    private val printed = ArrayList<String>()
    /**
     * JUnit builds a new instance per test, so each test gets its own host and list.
     */
    private val host = ReactHost { printed.add(it) }.start()

    @Test
    fun keepScreenFlagFollowsTheCallsAndBottomBarColourTakesOnlyColoursThatParse() {
        val window = host.controller.get().window
        // The last call passes text that is not a colour, so the colour from the call before it
        // must still hold.
        host.run("SoopNativeModule.changeScreenFlag [true]\nSoopNativeModule.changeBottomBarColor [\"#336699\"]\nSoopNativeModule.changeBottomBarColor [\"blue-ish\"]")
        // "#336699" becomes opaque ARGB 0xFF336699, and toInt gives the signed value the window
        // reports.
        assertEquals(0xFF336699.toInt(), window.navigationBarColor)
        assertTrue(window.attributes.flags and WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON != 0)
        host.run("SoopNativeModule.changeScreenFlag [false]")
        // The mask leaves 0 only if the false call cleared the flag.
        assertEquals(0, window.attributes.flags and WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    }

    @Test
    fun videoSizeBroadcastBecomesVideoEvent() {
        host.run("VideoPlayerModule.startObserver []\nbroadcast videoSizeChanged {\"width\": 1280, \"height\": 720}")
        // Filtering by name ignores any other events, and the payload is compared as compact JSON
        // text.
        assertEquals(listOf("videoEvent" to """{"width":1280,"height":720}"""), host.events.filter { it.first == "videoEvent" })
    }

    @Test
    fun keyboardVisibilityGoesOutAsLocalBroadcast() {
        host.run("RNCustomModule.setCustomKeyboardVisibility [true]")
        assertTrue(printed.contains("local broadcast 4001 {visible=true}"))
    }

    @Test
    fun chatListViewComposesTheViewModelsList() {
        val view = host.createView("TestChatListView", JSONObject()) as ViewGroup
        host.idle()
        // Idling lets the composition run before the first child is checked.
        assertTrue((view.getChildAt(0) as ComposeView).hasComposition)
    }

    @Test
    fun keyboardControllerSetsTheInputModeImageEditorCropsAndTheLibrariesViewsAreCreated() {
        // 32 is SOFT_INPUT_ADJUST_PAN, and the default mode checked below, 16, is
        // SOFT_INPUT_ADJUST_RESIZE.
        host.run("KeyboardController.setInputMode [32]")
        assertEquals(32, host.controller.get().window.attributes.softInputMode)
        host.run("KeyboardController.setDefaultMode []")
        assertEquals(16, host.controller.get().window.attributes.softInputMode)
        assertEquals("KeyboardGestureAreaReactViewGroup", host.createView("KeyboardGestureArea", JSONObject()).javaClass.simpleName)
        // The escaped \${http} reaches the script, whose host puts in the HTTP server's address;
        // the crop takes 200x100 at (10, 20) from a 640x480 image.
        host.run("http start\nRNCImageEditor.cropImage [\"\${http}/640x480.png\", {\"offset\": {\"x\": 10, \"y\": 20}, \"size\": {\"width\": 200, \"height\": 100}}]")
        // Up to 30 waits of 200 ms, skipped once a result has printed.
        repeat(30) { if (printed.none { it.startsWith("promise cropImage") }) host.run("wait 200") }
        // single fails if the promise settled more than once.
        val cropped = printed.single { it.startsWith("promise cropImage") }
        assertTrue(cropped, cropped.startsWith("promise cropImage resolve") && "uri=file:///" in cropped && "width=200.0" in cropped && "height=100.0" in cropped)
        // A path the server lacks must end in a rejection, not a resolve.
        host.run("RNCImageEditor.cropImage [\"\${http}/nothing-here\", {\"offset\": {\"x\": 0, \"y\": 0}, \"size\": {\"width\": 1, \"height\": 1}}]")
        repeat(30) { if (printed.none { it.startsWith("promise cropImage reject") }) host.run("wait 200") }
        assertTrue(printed.any { it.startsWith("promise cropImage reject") })
    }

    @Test
    fun pipIsSetUpEnteredAndLeft() {
        host.run("view RNCWebView {}\nPIPModule.setupPip [1]\nPIPModule.enablePip\nPIPModule.enterPictureInPictureManually\npip leave")
        val pip = host.events.filter { it.first == "pipEvent" }.map { it.second }
        assertTrue(pip.contains("""{"n_pipSetup":{"isSetup":true}}"""))
        // After setup, entering and then leaving PIP must send these four events in this order.
        assertEquals(
            listOf("""{"n_pipStarted":{"isStarted":true}}""", """{"n_pipChanged":{"enterPip":true}}""",
                """{"n_pipEnded":{"isStop":true}}""", """{"n_pipChanged":{"enterPip":false}}"""),
            pip.takeLast(4)
        )
    }

    @Test
    fun notificationButtonPausesPlayback() {
        host.run("http start\nview RNCWebView {}\nPIPModule.setupPip [1]\nPIPModule.setupNotification [\"\${http}/320x180.png\", \"Evening stream\", \"streamer01\", true]")
        // Up to 40 waits of 300 ms while the notification art downloads.
        repeat(40) { if (printed.none { it.startsWith("notification Evening") }) host.run("wait 300") }
        assertTrue(printed.contains("notification Evening stream / streamer01, ongoing true, actions [PlayPause -> action 1]"))
        host.run("notification press PlayPause\nnotification")
        // state false means the press paused playback.
        assertEquals("""{"n_playback":{"state":false}}""", host.events.last { it.first == "pipEvent" }.second)
        // Media session state 2 is PlaybackState.STATE_PAUSED.
        assertTrue(printed.contains("media session Evening stream / streamer01, art 320x180, state 2"))
    }
}
