package listener

/** Play and pause requests from the media notification. */
interface PlaybackListener {
    fun play()
    fun pause()
}
