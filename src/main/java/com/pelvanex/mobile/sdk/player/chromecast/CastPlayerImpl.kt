/*
 * Bridges an app to a Cast receiver: it tracks the Cast session, loads and controls remote media,
 * and reports everything as Handler messages. Session, route and cast-state listeners feed
 * onConnected, onDisconnected and setState, and each of these posts a message code to
 * eventHandler: 0 for media state, 1 for disconnect, 2 for connect, 3 for an incoming custom
 * message, 4 for usability. init must run first because context and namespace are lateinit. The
 * listeners are only active between onResume and onPause, and the route callback is only active
 * once setCastButton has supplied a selector.
 */
package com.pelvanex.mobile.sdk.player.chromecast

import android.content.Context
import android.net.Uri
import android.os.Handler
import android.os.Message
import androidx.mediarouter.app.MediaRouteDialogFactory
import androidx.mediarouter.media.MediaRouteSelector
import androidx.mediarouter.media.MediaRouter
import app.log.Logger
import com.pelvanex.mobile.sdk.player.chromecast.info.MediaStateInfo
import com.pelvanex.mobile.sdk.player.chromecast.info.RecvMsgInfo
import com.pelvanex.mobile.sdk.player.chromecast.info.UseableInfo
import com.pelvanex.mobile.sdk.player.chromecast.input.ChromeCastCommand
import com.google.android.gms.cast.Cast
import com.google.android.gms.cast.CastDevice
import com.google.android.gms.cast.MediaInfo
import com.google.android.gms.cast.MediaLoadRequestData
import com.google.android.gms.cast.MediaMetadata
import com.google.android.gms.cast.framework.CastButtonFactory
import com.google.android.gms.cast.framework.CastContext
import com.google.android.gms.cast.framework.CastSession
import com.google.android.gms.cast.framework.CastState
import com.google.android.gms.cast.framework.CastStateListener
import com.google.android.gms.cast.framework.SessionManagerListener
import com.google.android.gms.cast.framework.media.RemoteMediaClient
import com.google.android.gms.common.images.WebImage

internal class CastPlayerImpl: ICastPlayer {
    private val TAG = CastPlayerImpl::class.simpleName

    /**
     * Holds the value set by this class: 2 playing, 3 paused, 4 buffering, and 1 after a stop or
     * disconnect.
     */
    private var state = 1

    private lateinit var context: Context
    private lateinit var namespace: String

    private lateinit var mediaRouter: MediaRouter
    private var routeSelector: MediaRouteSelector? = null
    private var castContext: CastContext? = null
    private var castSession: CastSession? = null
    private var eventHandler: Handler? = null
    private var remoteMediaClient: RemoteMediaClient? = null

    /**
     * Treats losing or unselecting the route as a disconnect, so the app is told even without a
     * session-ended event.
     */
    private val mediaRouterCallback: MediaRouter.Callback = object : MediaRouter.Callback() {
        override fun onRouteRemoved(router: MediaRouter, route: MediaRouter.RouteInfo) {
            Logger.log(TAG, "onRouteRemoved")
            super.onRouteRemoved(router, route)
            onDisconnected();
        }

        override fun onRouteUnselected(
            router: MediaRouter,
            route: MediaRouter.RouteInfo,
            reason: Int
        ) {
            Logger.log(TAG, "onRouteUnselected : ${reason}")
            super.onRouteUnselected(router, route, reason)
            onDisconnected();
        }
    }

    /**
     * CastStateListener는 외부노출 하지 않음
     * castState변경시 useableState값을 업데이트한다
     */
    private val castStateListener = CastStateListener { castState ->
        Logger.log(TAG, "onCastStateChanged : ${castState}")

        // Any state other than NO_DEVICES_AVAILABLE counts as usable, including NOT_CONNECTED and
        // CONNECTING.
        eventHandler?.obtainMessage(4, UseableInfo(castState != CastState.NO_DEVICES_AVAILABLE))?.sendToTarget()
    }

    /**
     * Forwards custom-namespace messages as code 3 carrying the namespace and raw text; it keeps
     * the handler it was built with, so a later handler is not seen.
     */
    class CustomChannel(private val eventHandler: Handler?): Cast.MessageReceivedCallback{
        override fun onMessageReceived(
            caseDevice: CastDevice,
            namespace: String,
            message: String
        ) {
            val msg = eventHandler?.obtainMessage(3, RecvMsgInfo(namespace, message))
            msg?.sendToTarget()
        }
    }

    /**
     * Keeps the new session and re-reports the current media state only while media is active. For
     * example, a resumed session while paused (state 3) posts MediaStateInfo(3), but state 1 posts
     * nothing.
     */
    private fun onConnected(castSession: CastSession) {
        Logger.log(TAG, "onConnected : ${state}")

        this.castSession = castSession
        when(state) {
            2,
            3,
            4 -> {
                eventHandler?.obtainMessage(0,
                    MediaStateInfo(state))?.sendToTarget()
            }
        }
    }

    /**
     * Posts code 0 with state 1 through setState, then code 1, and then stops and detaches any
     * remote client that start attached. castSession itself is left as it was.
     */
    private fun onDisconnected() {
        Logger.log(TAG, "onDisconnected")
        setState(1)
        eventHandler?.obtainMessage(1)?.sendToTarget()

        remoteMediaClient?.let {
            it.stop()
            it.unregisterCallback(remoteMediaClientCallback)
            remoteMediaClient = null
        }

    }

    /**
     * Only ended, failed, resumed and started sessions change anything; the other callbacks only
     * log.
     */
    private val sessionManagerListener = object : SessionManagerListener<CastSession> {
        override fun onSessionEnded(session: CastSession, error: Int) {
            Logger.log(TAG, "onSessionEnded")
            onDisconnected()
        }

        override fun onSessionEnding(session: CastSession) {
            Logger.log(TAG, "onSessionEnding")
        }

        override fun onSessionResumeFailed(session: CastSession, error: Int) {
            Logger.log(TAG, "onSessionResumeFailed")
            onDisconnected()
        }

        override fun onSessionResumed(session: CastSession, wasSuspended: Boolean) {
            Logger.log(TAG, "onSessionResumed")
            onConnected(session)
        }

        override fun onSessionResuming(session: CastSession, sessionId: String) {
            Logger.log(TAG, "onSessionResuming")
        }

        override fun onSessionStartFailed(session: CastSession, error: Int) {
            Logger.log(TAG, "onSessionStartFailed")
            onDisconnected()
        }

        override fun onSessionStarted(session: CastSession, sessionId: String) {
            Logger.log(TAG, "onSessionStarted")
            // Code 2 is posted before onConnected, so the connect event reaches the handler ahead
            // of any re-sent media state.
            eventHandler?.obtainMessage(2)?.sendToTarget();
            onConnected(session)
        }

        override fun onSessionStarting(session: CastSession) {
            Logger.log(TAG, "onSessionStarting")
        }

        override fun onSessionSuspended(session: CastSession, reason: Int) {
            Logger.log(TAG, "onSessionSuspended")
        }
    }

    /**
     * Buffering is checked before playing, so a buffering status reports 4. A status that matches
     * none of the three, such as idle, leaves state unchanged.
     */
    private val remoteMediaClientCallback = object : RemoteMediaClient.Callback() {
        override fun onStatusUpdated() {
            remoteMediaClient?.let {
                when {
                    it.isBuffering -> {
                        setState(4)
                    }
                    it.isPlaying -> {
                        setState(2)
                    }
                    it.isPaused -> {
                        setState(3)
                    }
                }
            }
        }
    }

    //-------------------------------------
    // Player Command
    //-------------------------------------
    private fun start(start: ChromeCastCommand.Start) {
        // Builds movie metadata with a single image taken from bigImgUrl.
        val mediaMetadata = MediaMetadata(MediaMetadata.MEDIA_TYPE_MOVIE).apply {
            putString(MediaMetadata.KEY_TITLE, start.title)
            putString(MediaMetadata.KEY_SUBTITLE, start.subTitle)
            putString(MediaMetadata.KEY_STUDIO, start.studio)
            addImage(WebImage(Uri.parse(start.bigImgUrl)))
        }
        val streamType = if(start.isLive) MediaInfo.STREAM_TYPE_LIVE else MediaInfo.STREAM_TYPE_BUFFERED
        // The content type is always HLS, whatever the URL points to.
        val mediaInfo = MediaInfo.Builder(start.url)
            .setStreamType(streamType)
            .setContentType("application/x-mpegurl")
            .setCustomData(start.customData)
            .setMetadata(mediaMetadata)
            .build()

        // If there is no session, the field becomes null and nothing is loaded. Otherwise the
        // status callback is attached before the load, so the first status updates reach setState.
        remoteMediaClient = castSession?.remoteMediaClient
        remoteMediaClient?.registerCallback(remoteMediaClientCallback)
        // Playback starts on its own from position 0.
        remoteMediaClient?.load(MediaLoadRequestData.Builder()
            .setMediaInfo(mediaInfo)
            .setAutoplay(true)
            .setCurrentTime(0L).build())
    }

    private fun pause() {
        Logger.log(TAG, "in")
        // Uses the session's client directly rather than the stored field, so this works even if
        // start was never called.
        castSession?.remoteMediaClient?.pause()
    }

    private fun play() {
        Logger.log(TAG, "in")
        castSession?.remoteMediaClient?.play()
    }

    /**
     * Reports state 1 and detaches the client before ending the session with stopCasting set to
     * true. If the session listener is registered, the onSessionEnded that follows runs
     * onDisconnected, which finds remoteMediaClient already null and skips the stop.
     */
    private fun stop() {
        setState(1)

        remoteMediaClient?.let {
            it.stop()
            it.unregisterCallback(remoteMediaClientCallback)
            remoteMediaClient = null
        }

        castContext?.sessionManager?.endCurrentSession(true)
    }

    private fun sendMessage(message: ChromeCastCommand.SendMessage) {
        Logger.log(TAG, "msg:${message.json}")
        // Sends nothing when there is no session; namespace must already have been set by init.
        castSession?.sendMessage(this.namespace, message.json)
    }

    private fun setVolume(volume: ChromeCastCommand.Volume) {
        castSession?.let {
            // The change is relative: a session volume of 0.5 with a value of 0.1 asks for 0.6.
            it.volume = (it.volume + volume.value)
        }
    }

    //-------------------------------------
    // ICastPlayer
    //-------------------------------------
    override fun init(context: Context, namespace: String) {
        Logger.log(TAG, "namespace:${namespace}")

        // If getSharedInstance throws, the error is only logged and castContext stays null, so
        // every later castContext call is skipped. context and namespace are assigned before it,
        // so they are still set.
        try {
            this.context = context
            this.namespace = namespace

            this.castContext = CastContext.getSharedInstance(context)
            castSession = this.castContext?.sessionManager?.currentCastSession
        } catch(e: Exception) {
            Logger.log(TAG, e.message)
        }

        // Sits outside the try, so the router is always set even when the Cast framework fails.
        mediaRouter = MediaRouter.getInstance(context)
    }

    override fun getDeviceName(): String {
        // Gives an empty string when there is no session or device.
        return castSession?.castDevice?.friendlyName ?: ""
    }

    override fun isConnected(): Boolean {
        return castSession?.isConnected ?: false
    }

    override fun onPause() {
        this.castContext?.removeCastStateListener(castStateListener)
        this.castContext?.sessionManager?.removeSessionManagerListener(sessionManagerListener, CastSession::class.java)
        // Removes the route callback only if setCastButton stored a selector, which matches the
        // condition used in onResume.
        routeSelector?.let { mediaRouter.removeCallback(mediaRouterCallback) }
    }

    override fun onResume() {
        this.castContext?.addCastStateListener(castStateListener)
        this.castContext?.sessionManager?.addSessionManagerListener(sessionManagerListener, CastSession::class.java)
        routeSelector?.let { mediaRouter.addCallback(it, mediaRouterCallback, MediaRouter.CALLBACK_FLAG_REQUEST_DISCOVERY) }

        // Reloads the session, since it may have started or ended while the listeners were
        // removed.
        castSession = this.castContext?.sessionManager?.currentCastSession

        // A null castContext falls back to NO_DEVICES_AVAILABLE, so it reports not usable.
        val isUseable = (this.castContext?.castState ?: CastState.NO_DEVICES_AVAILABLE) > CastState.NO_DEVICES_AVAILABLE
        eventHandler?.obtainMessage(4, UseableInfo(isUseable))?.sendToTarget()
    }

    /**
     * Dispatches each command type to its private handler; a command that finds no session does
     * nothing.
     */
    override fun processCommand(command: ChromeCastCommand) {
        Logger.log(TAG, "Command:${command}")
        when(command) {
            is ChromeCastCommand.Start -> {
                start(command)
            }
            is ChromeCastCommand.Stop -> {
                stop()
            }
            is ChromeCastCommand.Pause -> {
                pause()
            }
            is ChromeCastCommand.Play -> {
                play()
            }
            is ChromeCastCommand.Volume -> {
                setVolume(command)
            }
            is ChromeCastCommand.SendMessage -> {
                sendMessage(command)
            }
        }
    }

    override fun setCallback(handler: Handler) {
        val isUseable = (this.castContext?.castState ?: CastState.NO_DEVICES_AVAILABLE) > CastState.NO_DEVICES_AVAILABLE
        Logger.log(TAG, "isUsable:$isUseable")
        this.eventHandler = handler

        // Registers the message channel only if a session already exists at this point.
        castSession?.setMessageReceivedCallbacks(this.namespace, CustomChannel(eventHandler))

        // setCallback 설정하기전 Cast 정보 업데이트
        this.eventHandler?.obtainMessage(4, UseableInfo(isUseable))?.sendToTarget()
        Logger.log(TAG, "isConnected:$${castSession?.isConnected}")
        // Posts code 2 for a session that was already connected before the handler was set, so the
        // app sees the same connect event as for a new session.
        if(castSession?.isConnected == true) {
            eventHandler?.obtainMessage(2)?.sendToTarget()
        }
    }

    /**
     * Needs init to have run, since context is lateinit. If mergedSelector is null, no route
     * callback or selector is stored, but the button is still set up.
     */
    override fun setCastButton(button: CastRouterButton) {
        this.castContext?.let {
            it.mergedSelector?.let {
                // Requests active discovery for as long as this callback stays registered: onPause
                // removes it and onResume adds it again.
                mediaRouter.addCallback(it, mediaRouterCallback, MediaRouter.CALLBACK_FLAG_REQUEST_DISCOVERY)
                routeSelector = it
                button.routeSelector = it
            }
        }
        button.setDialogFactory(MediaRouteDialogFactory())
        CastButtonFactory.setUpMediaRouteButton(context, button)
    }

    //-------------------------------------
    // Util
    //-------------------------------------
    private fun setState(state: Int) {
        Logger.log(TAG, "state:${state}")
        this.state = state

        eventHandler?.obtainMessage(0, MediaStateInfo(state))?.sendToTarget()
    }
}
