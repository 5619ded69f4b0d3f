/*
 * Turns window inset changes into debounced keyboard shown, hidden and height-changed callbacks.
 * attach registers an insets listener that calls handleInsets, which measures the keyboard above
 * the system bars and schedules jobs on the main thread. Each job waits 250 ms and is cancelled if
 * a newer event comes first. lastHeight and savedHeight change only when the height-change job
 * finishes.
 */
package app.keyboard

import android.view.View
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import com.facebook.react.uimanager.DisplayMetricsHolder
import com.facebook.react.uimanager.PixelUtil
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class KeyboardInsetsController {
    var listener: KeyboardHeightListener? = null

    private val scope = CoroutineScope(Dispatchers.Main)
    private var showJob: Job? = null
    private var hideJob: Job? = null
    private var heightChangeJob: Job? = null

    private var lastHeight: Int = 0
    /**
     * Holds the height from before the current burst of inset events. It is set on the first event
     * and cleared when the height-change callback fires, so the old height it reports covers the
     * whole burst.
     */
    private var savedHeight: Int? = null

    private var screenHeight = DisplayMetricsHolder.getScreenDisplayMetrics().heightPixels
    private val hideThreshold = PixelUtil.toPixelFromDIP(60f).toInt()

    fun attach(view: View) {
        ViewCompat.setOnApplyWindowInsetsListener(view) { v, insets ->
            handleInsets(v)
            insets
        }
    }

    fun detach(view: View) {
        ViewCompat.setOnApplyWindowInsetsListener(view, null)
    }

    private fun handleInsets(view: View) {
        val rootInsets = ViewCompat.getRootWindowInsets(view) ?: return
        val imeInsets = rootInsets.getInsets(WindowInsetsCompat.Type.ime())
        val navInsets = rootInsets.getInsets(WindowInsetsCompat.Type.systemBars())

        if (savedHeight == null) {
            savedHeight = lastHeight
        }

        // Gives the keyboard height above the system bars. For example, ime 900 and bars 100 give
        // 800, and a negative result becomes 0.
        val height = (imeInsets.bottom - navInsets.bottom).coerceAtLeast(0)
        onHeightChange(savedHeight ?: lastHeight, height)

        // lastHeight still holds the height from the last finished callback, so quick events 0,
        // 300, 800 end in onShow(0, 800). A steady height, or one that stays below the threshold,
        // only cancels a pending hide.
        when {
            lastHeight != height && height > hideThreshold -> onShow(lastHeight, height)
            lastHeight != 0 && height <= hideThreshold -> onHide(lastHeight, 0)
            else -> hideJob?.cancel()
        }
    }

    private fun onHeightChange(previousHeight: Int, height: Int) {
        heightChangeJob?.cancel()
        heightChangeJob = scope.launch {
            delay(250)

            val currentScreenHeight =
                DisplayMetricsHolder.getScreenDisplayMetrics().heightPixels
            listener?.onKeyboardHeightChanged(
                previousHeight,
                height,
                currentScreenHeight != screenHeight
            )

            screenHeight = currentScreenHeight
            savedHeight = null
            lastHeight = height

            heightChangeJob = null
        }
    }

    private fun onHide(previousHeight: Int, height: Int) {
        hideJob?.cancel()
        showJob?.cancel()

        hideJob = scope.launch {
            delay(250)
            listener?.onKeyboardHidden(previousHeight, height)

            hideJob = null
        }
    }

    private fun onShow(previousHeight: Int, height: Int) {
        showJob?.cancel()
        hideJob?.cancel()

        showJob = scope.launch {
            delay(250)
            listener?.onKeyboardShown(previousHeight, height)

            showJob = null
        }
    }
}
