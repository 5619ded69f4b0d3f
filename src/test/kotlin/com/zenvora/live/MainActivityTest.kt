/*
 * Drives the app through ReactHost to check two behaviours. A screen-off broadcast reaches JS as a
 * nativeEvent only once getEventWhenScreenLocked has been called with true. Call states from
 * TelephonyManager update the activity's view model until the activity is destroyed.
 */
package com.zenvora.live

import android.Manifest
import android.telephony.TelephonyManager
import com.facebook.soloader.SoLoader
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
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
        // With the lock event not yet enabled, the broadcast produces no event.
        assertTrue(host.events.isEmpty())

        // Both lines run in one script, so the broadcast comes after the call that enables the
        // event.
        host.run("SoopNativeModule.getEventWhenScreenLocked [true, 0, 0]\nbroadcast android.intent.action.SCREEN_OFF")
        assertEquals(listOf("nativeEvent" to """{"n_screenStateChanged":{"isLocked":true}}"""), host.events)
    }

    @Test
    fun callStatesReachTheActivityUntilItIsDestroyed() {
        SoLoader.setInTestMode()
        val app = RuntimeEnvironment.getApplication()
        // The phone-state permission is granted before the host starts the activity.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE)
        val host = ReactHost {}.start()
        val viewModel = host.controller.get().viewModel
        val telephony = shadowOf(app.getSystemService(TelephonyManager::class.java))
        telephony.setCallState(TelephonyManager.CALL_STATE_RINGING)
        // idle runs the main looper so the call-state update reaches the view model.
        host.idle()
        assertEquals(TelephonyManager.CALL_STATE_RINGING, viewModel.callState().value)

        host.controller.pause().stop().destroy()
        telephony.setCallState(TelephonyManager.CALL_STATE_IDLE)
        host.idle()
        // After the activity is destroyed, IDLE does not replace RINGING, so the last value stays.
        assertEquals(TelephonyManager.CALL_STATE_RINGING, viewModel.callState().value)
    }
}
