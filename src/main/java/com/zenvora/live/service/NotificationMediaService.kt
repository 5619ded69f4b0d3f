/*
 * Keeps a foreground media notification for a MediaSessionCompat and turns start commands into
 * playback calls. A bound client uses LocalBinder to hand in the media session and sets a
 * PlaybackListener. Each later start command promotes the service to the foreground once, using
 * that session, then decodes the intent action as a MediaAction ordinal: Nothing refreshes the
 * notification, while Pause and Resume call the listener. Without a session, the start fails and
 * the service stops itself. The id 19241 ties together notify, startForeground and cancel.
 */
package com.zenvora.live.service

import android.app.NotificationManager
import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.Binder
import android.os.IBinder
import android.support.v4.media.session.MediaSessionCompat
import android.util.Log
import app.media.MediaAction
import listener.PlaybackListener
import app.util.NotificationHelper
import app.util.log

class NotificationMediaService : Service() {

    private val binder = LocalBinder()
    private var playbackListener: PlaybackListener? = null
    private var mediaSession : MediaSessionCompat? = null
    /**
     * Set after the first successful startForeground so that later start commands skip it.
     */
    private var isForeground = false

    /**
     * Resolved on first use, which is no earlier than onCreate, when the service already has a
     * context.
     */
    private val notificationManagerLazy = lazy {
        getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
    }

    private val notificationManager: NotificationManager
        get() = notificationManagerLazy.value

    private val TAG = NotificationMediaService::class.java.simpleName

    inner class LocalBinder : Binder() {
        fun getService() = this@NotificationMediaService

        fun setMediaSession(mSession: MediaSessionCompat?) {
            this@NotificationMediaService.mediaSession = mSession
        }
    }

    fun setPlaybackListener(listener: PlaybackListener) {
        playbackListener = listener
    }

    /**
     * Stores the session even when it is null, then returns before notifying. A null session
     * therefore clears the stored one without changing the shown notification.
     */
    fun updateNotification(mediaSession: MediaSessionCompat?) {
        log(Log.INFO, TAG, "update Notification")

        this.mediaSession = mediaSession

        notificationManager.notify(
            19241,
            NotificationHelper.buildNotification(this, mediaSession ?: return)
        )
    }

    override fun onBind(intent: Intent?): IBinder {
        return binder
    }

    override fun onCreate() {
        super.onCreate()
        log(Log.INFO, TAG, "create Service")

        // Creates the channel only when no channel with this id exists yet.
        notificationManager.notificationChannels.find {
            it.id == "com.zenvora.live_media_notification"
        } ?: run {
            NotificationHelper.createNotificationChannel(this)
            log(Log.ERROR, TAG, "Notification Channel not unable")
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        isForeground = false

        // Cancels by the same id used for notify and startForeground.
        notificationManager.cancel(19241)
        stopForeground(STOP_FOREGROUND_REMOVE)

        log(Log.INFO, TAG, "onDestroy Service")
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        log(Log.DEBUG, TAG, "intent - $intent flag - $flags startId - $startId")

        log(Log.DEBUG, TAG, "MediaData - ${NotificationHelper.mediaData.summary()}")

        // startForeground needs a notification. A missing session throws here and lands in the
        // catch, which stops the service and returns START_NOT_STICKY so the system does not
        // recreate it.
        try {
            if (!isForeground) {
                startForeground(
                    19241,
                    NotificationHelper.buildNotification(
                        this,
                        mediaSession ?: throw Exception()
                    )
                )
                isForeground = true
            }

            log(Log.ERROR, TAG, "Notification start init foreground")
        } catch (e: Exception) {
            stopForeground(STOP_FOREGROUND_REMOVE)
            stopSelf()

            log(Log.ERROR, TAG, "Notification start Failed reason $e")

            return START_NOT_STICKY
        }

        // The action carries the ordinal of a MediaAction
        intent?.action?.toIntOrNull().run {
            // A null, non-numeric or out-of-range action falls back to Nothing. Any other
            // MediaAction value is ignored.
            when (MediaAction.values().getOrElse(this ?: MediaAction.Nothing.ordinal) { MediaAction.Nothing }) {
                MediaAction.Nothing -> updateNotification(mediaSession)
                MediaAction.Pause -> playbackListener?.pause()
                MediaAction.Resume -> playbackListener?.play()
                else -> Unit
            }
        }

        log(Log.INFO, TAG, "onStartCommand and mediasession? $mediaSession")

        // START_STICKY lets the system recreate the service after it is killed. The intent it then
        // receives may be null, which the decoding above treats as Nothing.
        return START_STICKY
    }

    /**
     * Takes down the notification and leaves the foreground when the app's task is removed, but
     * does not stop the service here.
     */
    override fun onTaskRemoved(rootIntent: Intent?) {
        notificationManager.cancel(19241)
        stopForeground(STOP_FOREGROUND_REMOVE)

        super.onTaskRemoved(rootIntent)
    }
}
