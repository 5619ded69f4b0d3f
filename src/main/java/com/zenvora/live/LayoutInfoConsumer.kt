/*
 * A suspend function object that passes each window layout update to MainActivity.onWindowLayout
 * for its activity.
 */
package com.zenvora.live

import androidx.window.layout.WindowLayoutInfo

class LayoutInfoConsumer(
    private val activity: MainActivity,
) : suspend (WindowLayoutInfo) -> Unit {
    override suspend fun invoke(value: WindowLayoutInfo) {
        MainActivity.onWindowLayout(activity, value)
    }
}
