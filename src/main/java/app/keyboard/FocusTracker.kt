/*
 * Tracks which view in a window holds focus and which held it before, using one global
 * focus-change listener. startTracking and stopTracking must get the same root view.
 */
package app.keyboard

import android.view.View
import android.view.ViewTreeObserver

class FocusTracker {
    var currentFocus: View? = null
        private set

    var previousFocus: View? = null
        private set

    /**
     * Sets both fields before calling onFocusChanged, so the callback reads matching previousFocus
     * and currentFocus.
     */
    private val focusListener = ViewTreeObserver.OnGlobalFocusChangeListener { oldFocus, newFocus ->
        previousFocus = oldFocus
        currentFocus = newFocus
        onFocusChanged?.invoke(oldFocus, newFocus)
    }

    var onFocusChanged: ((oldFocus: View?, newFocus: View?) -> Unit)? = null

    fun startTracking(rootView: View) {
        rootView.viewTreeObserver.addOnGlobalFocusChangeListener(focusListener)
    }

    fun stopTracking(rootView: View) {
        rootView.viewTreeObserver.removeOnGlobalFocusChangeListener(focusListener)
    }
}
