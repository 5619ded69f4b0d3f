/*
 * Creates a low-importance notification channel and builds the ongoing media-style notification
 * for a media session. The title and text come from the shared, mutable mediaData, which callers
 * set before building. The play/pause button's icon and broadcast action follow the session's
 * current playback state, so the notification is rebuilt to reflect changes. The builder uses the
 * channel id created here, so the channel should exist before the notification is posted.
 */
package app.util

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import android.support.v4.media.session.MediaSessionCompat
import android.support.v4.media.session.PlaybackStateCompat
import android.util.Log
import androidx.core.app.NotificationCompat
import androidx.core.graphics.drawable.IconCompat
import app.media.MediaAction
import com.zenvora.live.MainActivity
import com.zenvora.live.R
import com.zenvora.live.data.MediaNotificationData
import com.zenvora.live.receiver.NotificationMediaReceiver

object NotificationHelper {

  private val TAG: String = this.javaClass.simpleName
  /**
   * Shared state read by buildNotification. It starts with empty strings and false flags until a
   * caller replaces it.
   */
  var mediaData =
      MediaNotificationData("", "", "", "", "", false, null, false)

  fun createNotificationChannel(context: Context) {
    val notificationManager =
        context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
    val channelName = "StreamApp"
    val importance = NotificationManager.IMPORTANCE_LOW
    val channel = NotificationChannel("com.zenvora.live_media_notification", channelName, importance)

    // Apply NotificationChannel settings only for Android versions that support bubbles (API level
    // 29 and above)
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
      channel.setAllowBubbles(false) // Explicitly disallow bubbles
    }
    channel.setBypassDnd(true) // Allow notifications to bypass Do Not Disturb mode
    notificationManager.createNotificationChannel(channel)
  }

  fun buildNotification(context: Context, mediaSession: MediaSessionCompat): Notification {
    // Any other state counts as not playing, as does a missing controller or playback state. In
    // that case the button offers play and sends Resume.
    val isPlaying = (mediaSession.controller?.playbackState?.state == PlaybackStateCompat.STATE_PLAYING)
    // Compact view shows action index 0, the play/pause action, which is the only action added.
    val style =
        androidx.media.app.NotificationCompat.MediaStyle()
            .setShowActionsInCompactView(0)
            .setMediaSession(mediaSession.sessionToken)

    // create a notification builder
    val builder =
        NotificationCompat.Builder(context, "com.zenvora.live_media_notification")

    // CLEAR_TOP with SINGLE_TOP brings an existing MainActivity forward on tap instead of stacking
    // a new one.
    val intent =
        Intent(context, MainActivity::class.java)
            .setFlags(
                Intent.FLAG_ACTIVITY_CLEAR_TOP or
                    Intent.FLAG_ACTIVITY_SINGLE_TOP,
            )
    val activity =
        PendingIntent.getActivity(
            context,
            0,
            intent,
            PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT,
        )

    // The action string is the ordinal of the MediaAction the receiver should perform: Pause while
    // playing, Resume otherwise.
    val pauseIntent: Intent =
        Intent(context, NotificationMediaReceiver::class.java)
            .setAction(
                if (isPlaying) MediaAction.Pause.ordinal.toString()
                else MediaAction.Resume.ordinal.toString(),
            )
    // An explicit mutability flag is required from API 31. UPDATE_CURRENT reuses a matching
    // PendingIntent rather than creating another.
    val pausePending =
        PendingIntent.getBroadcast(
            context,
            1,
            pauseIntent,
            PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT,
        )
    val playPauseAction =
        NotificationCompat.Action.Builder(
                IconCompat.createWithResource(
                    context,
                    if (isPlaying)
                        R.drawable.media3_notification_pause
                    else R.drawable.media3_notification_play,
                ),
                "PlayPause",
                pausePending,
            )
            .build()

    log(Log.INFO, TAG, "return mediaNotification MediaPlayer")
    // setOnlyAlertOnce keeps each rebuild of this ongoing notification from alerting again.
    return builder
        .setStyle(style)
        .setSmallIcon(R.drawable.logo_3x)
        .setOngoing(true)
        .setOnlyAlertOnce(true)
        .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
        .setContentTitle(mediaData.streamingTitle)
        .setContentText(mediaData.streamerNickname)
        .setContentIntent(activity)
        .addAction(playPauseAction)
        .build()
  }
}
