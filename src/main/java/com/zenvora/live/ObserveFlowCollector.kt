/*
 * Passes each keep-screen value from the view model to a KeepScreenHandler built for the activity.
 */
package com.zenvora.live

import viewmodel.MainViewModel

class ObserveFlowCollector(private val viewModel: MainViewModel, private val activity: MainActivity) {
    suspend fun run() {
        viewModel.keepScreenFlow.collect(KeepScreenHandler(activity))
    }
}
