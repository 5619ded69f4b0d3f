/*
 * Forwards a broadcast to NotificationMediaService by starting the service with a new intent. That
 * intent's action is the MediaAction ordinal read from the broadcast's action, or the ordinal of
 * MediaAction.Nothing when the broadcast has no action.
 */
package com.zenvora.live.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.util.Log
import com.zenvora.live.service.NotificationMediaService
import app.media.MediaAction
import app.util.log

class NotificationMediaReceiver : BroadcastReceiver() {
    private val TAG = NotificationMediaReceiver::class.java.simpleName

    override fun onReceive(context: Context, intent: Intent) {
        val serviceIntent = Intent(
            context,
            NotificationMediaService::class.java
        )

        // The action carries the ordinal of a MediaAction
        serviceIntent.action =
            MediaAction.values()[intent.action?.toInt() ?: MediaAction.Nothing.ordinal].ordinal.toString()

        // The service decodes this action in onStartCommand to choose between a notification
        // refresh, pause and resume.
        context.startService(serviceIntent)

        log(Log.INFO, TAG, "onReceive in NotificationMediaReceiver")
    }
}
