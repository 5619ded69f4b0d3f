/*
 * Logs each playback state from the view model and passes it to the activity unchanged, without
 * filtering.
 */
package com.zenvora.live

import android.util.Log
import app.util.log
import viewmodel.MainViewModel

class PlaybackStateCollector(private val viewModel: MainViewModel, private val activity: MainActivity) {
    suspend fun run() {
        viewModel.playbackStateFlow.collect { playbackState ->
            log(Log.DEBUG, activity.TAG, "playbackState $playbackState")
            activity.updatePlaybackState(playbackState)
        }
    }
}
