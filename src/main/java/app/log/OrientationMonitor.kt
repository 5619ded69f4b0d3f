/*
 * Watches the accelerometer and tells a listener when the device settles into a new orientation
 * that the display rotation agrees with. start registers the sensor listener and stop removes it,
 * and the registered flag makes repeated calls do nothing. Each reading is mapped to an
 * ActivityInfo orientation constant and compared with the constant derived from the default
 * display rotation. It is reported only when the two match, it is not reverse portrait, and it
 * differs from the last reported value.
 */
package app.log

import android.content.Context
import android.content.pm.ActivityInfo
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import android.view.Surface
import android.view.WindowManager

class OrientationMonitor(private val context: Context, private val listener: OrientationListener) {

    private var sensorManager: SensorManager? = context.getSystemService(Context.SENSOR_SERVICE) as SensorManager

    private var registered = false
    private var lastOrientation = -1

    interface OrientationListener {
        fun onOrientationChanged()
    }

    private val sensorListener = object : SensorEventListener {
        override fun onSensorChanged(event: SensorEvent) {
            val x = event.values[0]
            val y = event.values[1]

            // readings that match no case count as landscape
            val currentOrientation =
                if (x < 5 && x > -5 && y > 5) {
                    // Values are accelerations in m/s², so an upright phone reads about x=0.3,
                    // y=9.6 and gives portrait, while x=-9.7, y=0.2 gives reverse landscape; a
                    // value of exactly 5 or -5 fails every strict test.
                    ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                } else if (x < -5 && y < 5 && y > -5) {
                    ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE
                } else if (x < 5 && x > -5 && y < -5) {
                    ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT
                } else if (x > 5 && y < 5 && y > -5) {
                    ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                } else {
                    ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                }

            // verify current activity orientation
            val activityOrientation = computeDeviceOrientation()
            // A tilt is ignored until the display rotation maps to the same constant.
            if (activityOrientation != currentOrientation) {
                return
            }

            // discard devices upside down
            if (currentOrientation == ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT) {
                return
            }

            // lastOrientation starts at -1, so the first accepted reading always notifies.
            if (lastOrientation != currentOrientation) {
                lastOrientation = currentOrientation
                listener.onOrientationChanged()
            }
        }

        override fun onAccuracyChanged(sensor: Sensor, accuracy: Int) {}
    }

    private fun computeDeviceOrientation(): Int {
        val wm = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        // ROTATION_90 and any other value fall through to landscape.
        return when (wm.defaultDisplay.rotation) {
            Surface.ROTATION_0 ->
                ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            Surface.ROTATION_270 ->
                ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE
            Surface.ROTATION_180 ->
                ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT
            else ->
                ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
        }
    }

    fun start() {
        // The flag keeps the listener from being registered twice.
        if (!registered) {
            registered = true
            sensorManager?.registerListener(
                    sensorListener,
                    sensorManager?.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
                    SensorManager.SENSOR_DELAY_UI
            )
        }
    }

    fun stop() {
        if (registered) {
            registered = false
            sensorManager?.unregisterListener(sensorListener)
        }
    }
}
