package com.zenvora.live.modules

import android.view.ViewGroup
import androidx.core.view.children
import com.pelvanex.mobile.sdk.studio.BaseStudioImpl
import com.pelvanex.mobile.sdk.studio.controller.CameraCastController
import com.pelvanex.mobile.sdk.studio.view.CameraSurfaceView
import com.zenvora.live.ReactHost
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad
import org.robolectric.shadows.ShadowLog

/**
 * The studio as JS drives it through the app's package and its camera view, broadcasting to the
 * local RTMP server through the streamer stand-in.
 */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyLoad.ON)
class BroadcastModuleTest {
    private val printed = ArrayList<String>()
    private val host = ReactHost { printed.add(it) }.start()
    private val studio = """{"id": "u1", "title": "t", "camera_id": 0, "enable_front_mirror": false, "resolution": 720}"""

    /** Runs [step] (300 ms pass, then what it names), up to 17 times, until [done] holds. */
    private fun await(step: String = "wait 300", done: () -> Boolean) = repeat(17) { if (!done()) host.run(step) }

    /** Lets time pass, up to 5 s, until the host has printed a line holding [text]. */
    private fun awaitPrinted(text: String) {
        await { printed.any { text in it } }
        assertTrue("$text in $printed", printed.any { text in it })
    }

    @Test
    fun broadcastReachesTheServerAndAFailedOneReachesJs() {
        host.run("rtmp start\ncameras 4")
        val cameraView = host.createView("CustomCameraView", JSONObject()) as ViewGroup
        host.run("BroadcastModule.initStudio [$studio, 1]")
        awaitPrinted("\"reason\":1000")
        host.run("surface 1080 1920\nBroadcastModule.setStreamUrl [\"\${rtmp}\"]")
        // a quality change and an orientation lock reset the preview from the studio's command thread
        host.run("BroadcastModule.processStudio [{\"request_type\": 11, \"enable\": 360}]\nBroadcastModule.lockOrientation [\"landscape\"]")
        // the other camera drawn over the main one: its capture session is configured and the studio goes on
        host.run("BroadcastModule.isMultiCameraAvailable []\nBroadcastModule.processStudio [{\"request_type\": 9, \"enable\": true}]")
        assertTrue("return true" in printed)
        fun subCameraConfigured() = ShadowLog.getLogsForTag("FrontCamera2Manager").any { it.msg.startsWith("Camera configured") }
        await(done = ::subCameraConfigured)
        assertTrue(subCameraConfigured())
        host.run("BroadcastModule.startBroadcast []")
        awaitPrinted("\"event\":1,")
        assertTrue(printed.none { "b_requestFailed" in it })
        // the microphone's sound follows the AAC sequence header (the server records that header twice)
        fun audioTags() = printed.lastOrNull { it.startsWith("rtmp recorded") }?.let { Regex("(\\d+) audio tags").find(it)!!.groupValues[1].toInt() } ?: 0
        await("wait 300\nrtmp recorded") { audioTags() > 2 }
        assertTrue(printed.last(), audioTags() > 2)
        host.run("BroadcastModule.stopBroadcast [0]")
        awaitPrinted("\"event\":0,")

        host.run("BroadcastModule.setStreamUrl [\"rtmp://127.0.0.1:1/live/studio\"]\nBroadcastModule.startBroadcast []") // nothing listens
        awaitPrinted("\"event\":-1,")
        // each pause turns the camera off and shows the pause image, also after a resume turned it on
        fun pauseImage(): Any? {
            val studio = host.reactContext.getNativeModule(BroadcastModule::class.java)!!.leader.studio
            val controller = BaseStudioImpl::class.java.getDeclaredField("cameraCastController").apply { isAccessible = true }.get(studio)
            return CameraCastController::class.java.getDeclaredField("pauseBitmap").apply { isAccessible = true }.get(controller)
        }
        host.reactContext.onHostPause()
        await { pauseImage() != null }
        val firstImage = pauseImage()
        host.reactContext.onHostResume(host.controller.get())
        host.reactContext.onHostPause()
        await { pauseImage() !== firstImage }
        assertNotSame(firstImage, pauseImage())
        host.run("BroadcastModule.releaseStudio []\nrtmp stop")
        cameraView.children.filterIsInstance<CameraSurfaceView>().forEach { it.stopRendering() }
    }

    @Test
    fun initStudioAndRequestsAnswerJs() {
        host.run("BroadcastModule.initStudio [$studio, -1]") // no camera view yet
        host.run("BroadcastModule.initStudio [${studio.replace("720", "999")}, 7]") // no preset of that type
        host.run("cameras\nview TestChatListView {}\nBroadcastModule.initStudio [$studio, 1]") // not a camera view
        awaitPrinted("\"reason\":-1005")
        host.run("BroadcastModule.releaseStudio []")
        assertEquals(listOf(-1001, -1002, -1005), printed.filter { it.startsWith("callback") }.map { Regex("\"reason\":(-?\\d+)").find(it)!!.groupValues[1].toInt() })

        // without a studio, requests are refused to JS and the zoom is unknown
        host.run("BroadcastModule.processStudio [{\"request_type\": 10, \"enable\": true}]\nBroadcastModule.getZoom []")
        assertEquals(listOf("""{"b_requestFailed":{"value":"studio or data is null"}}"""), host.events.map { "${it.second}" }.filter { "b_" in it })
        assertTrue("return -1.0" in printed)
    }
}
