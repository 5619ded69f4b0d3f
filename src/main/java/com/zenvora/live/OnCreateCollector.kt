/*
 * Collects window layout info for the activity and passes each update to a LayoutInfoConsumer;
 * collectLatest cancels a consumer call that is still running when a newer layout arrives.
 */
package com.zenvora.live

import androidx.window.layout.WindowInfoTracker
import kotlinx.coroutines.flow.collectLatest

class OnCreateCollector(
    private val windowInfoTracker: WindowInfoTracker,
    private val activity: MainActivity,
) {
    suspend fun run() {
        windowInfoTracker.windowLayoutInfo(activity).collectLatest(LayoutInfoConsumer(activity))
    }
}
