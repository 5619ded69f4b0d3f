/*
 * Checks every camera through the system camera service for a frame-rate capability. Nothing is
 * cached, so each call reads the characteristics of all cameras again.
 */
package app.util

import android.content.Context
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraManager

class CameraUtil(private val context: Context) {

    /** True when some camera offers an auto-exposure frame-rate range reaching 60 fps. */
    fun isSupport60Fps(): Boolean {
        val manager = context.getSystemService(Context.CAMERA_SERVICE) as? CameraManager ?: return false
        // A camera that reports no frame-rate ranges counts as not reaching 60 fps, and the search
        // stops at the first camera that does.
        return manager.cameraIdList.any { id ->
            manager.getCameraCharacteristics(id)
                .get(CameraCharacteristics.CONTROL_AE_AVAILABLE_TARGET_FPS_RANGES)
                ?.any { it.upper >= 60 } == true
        }
    }
}
