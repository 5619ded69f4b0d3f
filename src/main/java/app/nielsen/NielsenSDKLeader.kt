package app.nielsen

import android.content.Context
import com.nielsen.app.sdk.AppSdk
import com.nielsen.app.sdk.IAppNotifier
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import org.json.JSONObject
import playback.PlaybackState

object NielsenSDKLeader {
  private val TAG = javaClass.simpleName
  /**
   * These are player slots, not AdMetadata slots. Value 1 means AppSlot there but the preroll
   * player here.
   */
  private const val PrerollPlayerSlot = 1
  private const val ChannelPlayerSlot = 2
  private val metadata = AdMetadata()
  private val session = PlaybackSession()

  private var positionJob: Job? = null
  private var adTimerJob: Job? = null

  private fun cancelPositionTimer() {
    positionJob?.cancel()
    positionJob = null
  }

  private fun cancelAdTimer() {
    adTimerJob?.cancel()
    adTimerJob = null
  }

  private fun buildMetadata(slot: Int): JSONObject = metadata.metadataFor(slot)

  private fun clearSession() {
    cancelPositionTimer()
    cancelAdTimer()
    session.clear()
  }

  fun start(context: Context, notifier: IAppNotifier) {
    session.setTracker(AppSdk(context, buildMetadata(AdMetadata.AppSlot), notifier))
  }

  /**
   * A repeated state is ignored, and nothing changes while activeTracker() is null. The state is
   * stored before its handler runs, so nested calls from handlers pass the equality check.
   */
  fun transitionTo(state: PlaybackState, slot: Int?) {
    if (session.state() == state) return
    if (session.activeTracker() == null) return
    session.setState(state)
    when (state) {
      PlaybackState.PLAY -> onPlay()
      PlaybackState.PAUSE -> onPause(slot)
      PlaybackState.RESUME -> onResume(slot)
      PlaybackState.PREROLL -> onPreroll(slot)
      PlaybackState.END -> resetSession()
      PlaybackState.IDLE -> clearSession()
      else -> {}
    }
  }

  private fun onPlay() {
    // player started — begin tracking
    session.setChannelInfo(buildMetadata(AdMetadata.ChannelSlot))
    startAdTimer()
    startPositionTimer(true)
  }

  private fun onPause(slot: Int?) {
    if (slot is Int) {
      session.pause()
      cancelPositionTimer()
    } else if (session.currentSlot() != PrerollPlayerSlot) { // only pause when the preroll player is not active
      session.pause()
      cancelPositionTimer()
    }
  }

  private fun onResume(slot: Int?) {
    if (slot is Int) { // resume preroll playback
      session.setMetadata(buildMetadata(AdMetadata.PrerollSlot))
      startPositionTimer(false)
    } else { // resume content playback unless the preroll player is active
      if (session.currentSlot() != PrerollPlayerSlot) {
        session.setMetadata(buildMetadata(AdMetadata.ContentSlot))
        startPositionTimer(true)
      }
    }
  }

  private fun resetSession() {
    // reset session — playback is complete
    cancelPositionTimer()
    session.reset()
    // The state is already END here, so IDLE differs and is not skipped as a repeat.
    transitionTo(PlaybackState.IDLE, null)
  }

  private fun onPreroll(slot: Int?) {
    // Every PREROLL transition cancels the pending 6-second slot switch, including one that
    // carries no slot.
    cancelAdTimer()
    if (slot is Int) {
      if (session.currentSlot() != slot) { // only transition on actual slot change
        session.setSlot(slot)
        if (slot == PrerollPlayerSlot) { // preroll player active — pause content and track preroll position
          session.pause()
          session.setMetadata(buildMetadata(AdMetadata.PrerollSlot))
          startPositionTimer(false)
        } else if (slot == ChannelPlayerSlot) { // switch from preroll to channel player
          // The state is now PREROLL and the slot is ChannelPlayerSlot, so this resume loads
          // content metadata.
          transitionTo(PlaybackState.RESUME, null)
        }
      }
    }
  }

  private fun startAdTimer() {
    // switch to the channel player slot after 6 seconds
    cancelAdTimer()
    adTimerJob = CoroutineScope(Dispatchers.Main).launch {
      // After 6000 ms only the slot changes. No state transition or metadata change follows.
      delay(6000)
      session.setSlot(ChannelPlayerSlot)
    }
  }

  private fun startPositionTimer(isContentPlayback: Boolean) {
    // Cancelling first keeps a single position loop running.
    cancelPositionTimer()
    if (isContentPlayback) { // content reports the current Unix time in seconds
      positionJob = CoroutineScope(Dispatchers.Main).launch {
        while (isActive) {
          // For example, 12345678 ms is reported as 12345 s.
          session.setTimestamp(System.currentTimeMillis() / 1000)
          delay(1000)
        }
      }
    } else { // preroll reports a position that advances by one each second
      positionJob = CoroutineScope(Dispatchers.Main).launch {
        while (isActive) {
          // The current position is reported before being advanced. A loop starting at 5 reports
          // 5, 6, 7 each second.
          session.setTimestamp(session.position())
          session.setPosition(session.position() + 1)
          delay(1000)
        }
      }
    }
  }
}
