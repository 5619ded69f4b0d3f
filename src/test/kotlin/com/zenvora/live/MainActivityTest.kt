package com.zenvora.live

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad

@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyLoad.ON)
class MainActivityTest {
    @Test
    fun screenOffReachesJsOnceTheLockEventIsEnabled() {
        val host = ReactHost {}.start()
        host.events.clear() // the initial headset state
        host.run("broadcast android.intent.action.SCREEN_OFF")
        assertTrue(host.events.isEmpty())

        host.run("SoopNativeModule.getEventWhenScreenLocked [true, 0, 0]\nbroadcast android.intent.action.SCREEN_OFF")
        assertEquals(listOf("nativeEvent" to """{"n_screenStateChanged":{"isLocked":true}}"""), host.events)
    }
}
