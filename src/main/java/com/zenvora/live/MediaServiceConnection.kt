/*
 * Connects the activity to NotificationMediaService. When the service connects, this class gives
 * it the activity's media session, stores the service on the activity, registers the activity as
 * playback listener and starts the service in the foreground. When the service disconnects, it
 * clears that state and stops the service. The bound flag is set before the binder type check, so
 * it is true even when the binder is not a LocalBinder.
 */
package com.zenvora.live

import android.content.ComponentName
import android.content.Intent
import android.content.ServiceConnection
import android.os.Build
import android.os.Bundle
import android.os.IBinder
import android.util.Log
import app.util.log
import com.google.firebase.analytics.FirebaseAnalytics
import com.zenvora.live.service.NotificationMediaService

class MediaServiceConnection(
    private val activity: MainActivity,
) : ServiceConnection {

    override fun onServiceConnected(className: ComponentName?, service: IBinder?) {
        MainActivity.setServiceBound(activity, true)
        // A null binder or a binder of another type returns here. The media session, stored
        // service and listener then stay unset, and the service is not started.
        val binder = service as? NotificationMediaService.LocalBinder ?: return
        binder.setMediaSession(MainActivity.getMediaSession(activity))
        val mediaService = binder.getService()
        MainActivity.setMediaService(activity, mediaService)
        mediaService.setPlaybackListener(activity)
        log(Log.DEBUG, "TestTest", "notifi is not null ? ${MainActivity.getMediaService(activity)}")
        val serviceIntent = Intent(activity, NotificationMediaService::class.java)
        // From Android 12 (S) on, startForegroundService can throw when the app is not allowed to
        // start a foreground service, for example from the background. On these versions the call
        // is guarded; on older versions it is called without a guard.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            // On failure the current playback state is reported to Analytics
            try {
                activity.startForegroundService(serviceIntent)
            } catch (e: Exception) {
                log(
                    Log.ERROR,
                    MainActivity.getTag(activity),
                    "Cannot startForegroundService. Reason : $e"
                )
                // The Analytics report has its own try block. If building or sending the report
                // fails, the failure is only logged and does not escape onServiceConnected.
                try {
                    val bundle = Bundle().apply {
                        putString("comment", "Cannot start Service. reason:  $e")
                        putString("exception", e.toString())
                        putBoolean(
                            "isStopped",
                            MainActivity.getViewModelStatic(activity).isStopped()
                        )
                        putBoolean(
                            "pipStateFlag",
                            MainActivity.getViewModelStatic(activity).pipStateFlow().value
                        )
                        putBoolean(
                            "enablePip",
                            MainActivity.getViewModelStatic(activity).enablePip()
                        )
                        putBoolean(
                            "isSetupPip",
                            MainActivity.getViewModelStatic(activity).isSetupPip()
                        )
                    }
                    FirebaseAnalytics.getInstance(activity)
                        .logEvent("Foreground_Service_Info", bundle)

                } catch (e: Exception) {
                    log(
                        Log.ERROR,
                        MainActivity.getTag(activity),
                        "Cannot send Firebase Analytics."
                    )
                }
            }
        } else {
            activity.startForegroundService(serviceIntent)
        }
    }

    override fun onServiceDisconnected(className: ComponentName?) {
        // Clears the flag, stops the service and drops the stored reference, so later reads
        // through getMediaService return null.
        MainActivity.setServiceBound(activity, false)
        activity.stopService(Intent(activity, NotificationMediaService::class.java))
        MainActivity.setMediaService(activity, null)
    }
}
