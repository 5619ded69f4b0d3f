package com.zenvora.live.modules

import android.view.ViewGroup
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

/** SoopNativeModule, VideoPlayerModule, RNCustomModule and the chat list view as JS uses them through the app's package. */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyLoad.ON)
class AppModulesTest {
    private val printed = ArrayList<String>()
    private val host = ReactHost { printed.add(it) }.start()

    @Test
    fun bottomBarColourTakesOnlyColoursThatParse() {
        host.run("SoopNativeModule.changeBottomBarColor [\"#336699\"]\nSoopNativeModule.changeBottomBarColor [\"blue-ish\"]")
        assertEquals(0xFF336699.toInt(), host.controller.get().window.navigationBarColor)
    }

    @Test
    fun videoSizeBroadcastBecomesVideoEvent() {
        host.run("VideoPlayerModule.startObserver []\nbroadcast videoSizeChanged {\"width\": 1280, \"height\": 720}")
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
        assertTrue((view.getChildAt(0) as ComposeView).hasComposition)
    }
}
