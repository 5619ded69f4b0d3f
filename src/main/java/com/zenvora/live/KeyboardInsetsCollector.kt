/*
 * Collects keyboard-mode flags from the view model and sets how the activity window reacts to the
 * soft keyboard. Flag 1 pans the window, and flag 2 leaves the layout as it is. Flag 3 pads the
 * decor view from live insets on API 30 and above, or uses resize mode below that. Flags outside 1
 * to 3 are only logged.
 */
package com.zenvora.live

import android.os.Build
import android.util.Log
import android.view.WindowInsets
import android.view.WindowManager
import app.util.DeviceUtils
import app.util.log
import viewmodel.MainViewModel

class KeyboardInsetsCollector(private val viewModel: MainViewModel, private val activity: MainActivity) {
    suspend fun run() {
        viewModel.keyboardInputFlow.collect { keyboardFlag ->
            log(Log.DEBUG, activity.TAG, "keyboardInputFlag $keyboardFlag")

            when (keyboardFlag) {
                1 ->
                    activity.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)
                2 ->
                    activity.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING)
                3 -> {
                    if (DeviceUtils.isSdkAtLeast(Build.VERSION_CODES.R)) {
                        // This listener replaces any earlier decor-view insets listener, and each
                        // later flag of 3 installs a new one. It stays active for every later
                        // insets dispatch.
                        activity.window.decorView.setOnApplyWindowInsetsListener { view, insets ->
                            activity.window.setDecorFitsSystemWindows(false)
                            // Pad above the keyboard, or above the navigation bar while the keyboard is hidden
                            val imeBottom = insets.getInsets(WindowInsets.Type.ime()).bottom
                            view.setPadding(
                                0,
                                0,
                                0,
                                if (imeBottom == 0) insets.getInsets(WindowInsets.Type.navigationBars()).bottom else imeBottom
                            )
                            insets
                        }
                    } else {
                        // Below API 30 the inset types used above are not available, so resize
                        // mode is used instead.
                        activity.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
                    }
                }
            }
        }
    }
}
