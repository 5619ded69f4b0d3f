/*
 * Keeps the AR session's display geometry in step with the screen. onSurfaceChanged and
 * display-change callbacks only set a flag; updateSessionIfNeeded then sends the current rotation
 * and view size to the session once and clears the flag. onResume and onPause register and
 * unregister the display listener.
 */
package com.pelvanex.mobile.sdk.studio.media.arcore.utils

import android.content.Context
import android.hardware.display.DisplayManager
import android.view.WindowManager
import com.google.ar.core.Session

/**
 * Tells the AR session the display's rotation and the view size whenever either changes.
 */
class DisplayRotationHelper(context: Context) : DisplayManager.DisplayListener {
    private val displayManager = context.getSystemService(Context.DISPLAY_SERVICE) as DisplayManager
    private val display = (context.getSystemService(Context.WINDOW_SERVICE) as WindowManager).defaultDisplay
    /**
     * Set on size or display changes and cleared only after a non-null session receives them, so a
     * change seen while the session is null is applied on a later call.
     */
    private var viewportChanged = false
    private var viewportWidth = 0
    private var viewportHeight = 0

    fun onResume() {
        displayManager.registerDisplayListener(this, null)
    }

    fun onPause() {
        displayManager.unregisterDisplayListener(this)
    }

    fun onSurfaceChanged(width: Int, height: Int) {
        viewportWidth = width
        viewportHeight = height
        viewportChanged = true
    }

    fun updateSessionIfNeeded(session: Session?) {
        if (viewportChanged && session != null) {
            session.setDisplayGeometry(display.rotation, viewportWidth, viewportHeight)
            viewportChanged = false
        }
    }

    override fun onDisplayAdded(displayId: Int) {}

    override fun onDisplayRemoved(displayId: Int) {}

    override fun onDisplayChanged(displayId: Int) {
        // Rotation changes arrive here. The stored view size is kept and sent together with the
        // new rotation.
        viewportChanged = true
    }
}
