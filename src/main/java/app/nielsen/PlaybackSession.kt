package app.nielsen

import com.nielsen.app.sdk.AppSdk
import org.json.JSONObject
import playback.PlaybackState

/**
 * NielsenSDKLeader's session over the measurement tracker: holds the playback state, the player
 * slot and the preroll position, and makes the tracker call each transition implies.
 */
class PlaybackSession {
  private var tracker: AppSdk? = null
  private var state = PlaybackState.IDLE
  private var slot: Int? = null
  private var position = 0L

  fun setTracker(tracker: AppSdk) {
    this.tracker = tracker
  }

  fun state(): PlaybackState = state

  fun setState(state: PlaybackState) {
    this.state = state
  }

  /**
   * The tracker that takes the metadata: null before setTracker and after clear(), so the leader
   * ignores every transition until the SDK is started.
   */
  fun activeTracker(): Any? = tracker

  // content starts with the channel
  fun setChannelInfo(info: JSONObject) {
    tracker?.play(info)
  }

  // content or ad metadata for what plays from now on
  fun setMetadata(info: JSONObject) {
    tracker?.loadMetadata(info)
  }

  fun pause() {
    tracker?.stop()
  }

  // playback complete: the slot and the preroll position start over
  fun reset() {
    tracker?.end()
    slot = null
    position = 0
  }

  // released: the tracker is closed and dropped until the next start
  fun clear() {
    slot = null
    position = 0
    tracker?.close()
    tracker = null
  }

  fun currentSlot(): Int? = slot

  // a player in a new slot starts its position at 0
  fun setSlot(slot: Int) {
    if (this.slot != slot) position = 0
    this.slot = slot
  }

  fun setTimestamp(timestamp: Long) {
    tracker?.setPlayheadPosition(timestamp)
  }

  fun position(): Long = position

  fun setPosition(position: Long) {
    this.position = position
  }
}
