/*
 * Feeds each headset state from the view model to a HeadsetStateHandler, cancelling any unfinished
 * call when a newer state arrives.
 */
package com.zenvora.live

import kotlinx.coroutines.flow.collectLatest
import viewmodel.MainViewModel

class InitObservingCollector(
    private val viewModel: MainViewModel,
    private val activity: MainActivity,
) {
    suspend fun run() {
        viewModel.headsetState().collectLatest(HeadsetStateHandler(activity)::invokeWithHeadset)
    }
}
