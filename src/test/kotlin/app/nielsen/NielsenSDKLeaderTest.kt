/*
 * Drives NielsenSDKLeader through playback states under Robolectric and checks the calls it makes
 * on AppSdk, which records each call as a name and an argument in told. Because the leader is
 * shared across tests, each test begins from IDLE with an empty record.
 */
package app.nielsen

import com.nielsen.app.sdk.AppSdk
import com.nielsen.app.sdk.IAppNotifier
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
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit
import playback.PlaybackState
import playback.PlaybackState.END
import playback.PlaybackState.IDLE
import playback.PlaybackState.PAUSE
import playback.PlaybackState.PLAY
import playback.PlaybackState.PREROLL
import playback.PlaybackState.RESUME

@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyLoad.ON)
class NielsenSDKLeaderTest {
  @Before
  fun idle() {
    SoLoader.setInTestMode() // React Native's native libraries can't load here
    NielsenSDKLeader.transitionTo(IDLE, null)
    AppSdk.told.clear()
  }

  private fun start() = NielsenSDKLeader.start(RuntimeEnvironment.getApplication(), object : IAppNotifier {
    override fun onAppSdkEvent(timeStamp: Long, eventCode: Int, info: String?) {}
  })

  /** The tracker calls the transition made, playheads left out. */
  private fun told(state: PlaybackState, slot: Int?): List<String> {
    AppSdk.told.clear()
    NielsenSDKLeader.transitionTo(state, slot)
    // A JSONObject argument shows as the call and its type, as in "loadMetadata content"; with no
    // type, optString gives "" and trim leaves the bare call name.
    return AppSdk.told.filter { it.first != "playhead" }.map { (call, arg) ->
      if (arg is JSONObject) "$call ${arg.optString("type")}".trim() else call
    }
  }

  @Test
  fun transitionsNeedAStartedTrackerAndANewState() {
    // Nothing is told before start; after start, repeating the current state is also silent.
    assertEquals(emptyList<String>(), told(PLAY, null))
    start()
    assertEquals(listOf("play"), told(PLAY, null))
    assertEquals(emptyList<String>(), told(PLAY, null))
    assertEquals(listOf("stop"), told(PAUSE, null))
    assertEquals(listOf("loadMetadata content"), told(RESUME, null))
    assertEquals(listOf("end", "close"), told(END, null))
    // After end and close, PLAY tells nothing until another start.
    assertEquals(emptyList<String>(), told(PLAY, null))
  }

  @Test
  fun prerollPlayerHoldsContentUntilTheSlotChanges() {
    start()
    assertEquals(listOf("stop", "loadMetadata preroll"), told(PREROLL, 1))
    assertEquals(listOf("play"), told(PLAY, null))
    // content pause and resume wait while the preroll player is active; ad pause and resume do not
    assertEquals(emptyList<String>(), told(PAUSE, null))
    assertEquals(emptyList<String>(), told(RESUME, null))
    assertEquals(listOf("stop"), told(PAUSE, 1))
    assertEquals(listOf("loadMetadata preroll"), told(RESUME, 1))
    // Repeating PREROLL with the same slot is silent; a new slot, 2, loads content metadata
    // instead.
    assertEquals(emptyList<String>(), told(PREROLL, 1))
    assertEquals(listOf("play"), told(PLAY, null))
    assertEquals(listOf("loadMetadata content"), told(PREROLL, 2))
  }

  @Test
  fun idleStopsThePlayheadLoop() {
    start()
    told(PLAY, null)
    NielsenSDKLeader.transitionTo(IDLE, null)
    start()
    AppSdk.told.clear()
    // After IDLE and a fresh start with no PLAY, seven seconds of main-looper time pass without a
    // single call, playheads included.
    ShadowLooper.idleMainLooper(7, TimeUnit.SECONDS)
    assertEquals(emptyList<Pair<String, Any?>>(), AppSdk.told)
  }
}
