/*
 * Player phases that NielsenSDKLeader.transitionTo takes, an ad preroll among them.
 */
package playback

enum class PlaybackState {
  IDLE,
  PREROLL,
  PLAY,
  PAUSE,
  RESUME,
  END
}
