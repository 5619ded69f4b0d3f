/*
 * Hosts the React Native screen and passes native device and playback state to JavaScript as JSON
 * strings through sendEvent. Until the React context is found, sendEvent holds each event in
 * pendingEvents; a polling loop started in onCreate finds the context and replays the queue.
 * Screen, headset, call, fold, picture-in-picture and configuration changes arrive through a
 * BroadcastReceiver, lifecycle callbacks and coroutine collectors over MainViewModel, and each is
 * turned into such an event or into a view model value. Playback control goes through a
 * MediaSessionCompat whose MediaCallback turns play, pause and skip into JS events and broadcasts.
 * NotificationMediaService is bound and unbound alongside that session, while pipParamsBuilder
 * keeps the picture-in-picture parameters that are refreshed from the player rectangle.
 */
package com.zenvora.live

import android.Manifest
import android.app.KeyguardManager
import android.app.PictureInPictureParams
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.graphics.Color
import android.media.AudioManager
import android.os.Build
import android.os.Bundle
import android.os.PowerManager
import android.support.v4.media.session.MediaSessionCompat
import android.support.v4.media.session.PlaybackStateCompat
import android.util.Log
import android.util.Rational
import android.util.Size
import androidx.core.content.ContextCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewModelScope
import androidx.window.layout.FoldingFeature
import androidx.window.layout.WindowInfoTracker
import androidx.window.layout.WindowLayoutInfo
import com.facebook.react.ReactActivity
import com.facebook.react.ReactActivityDelegate
import com.facebook.react.bridge.ReactContext
import com.facebook.react.defaults.DefaultNewArchitectureEntryPoint
import com.facebook.react.defaults.DefaultReactActivityDelegate
import com.zenvora.live.modules.BroadcastModule
import com.zenvora.live.modules.PIPModule
import com.zenvora.live.modules.PortablePlayerModule
import com.zenvora.live.modules.SoopNativeModule
import com.zenvora.live.service.NotificationMediaService
import app.util.CallStateMonitor
import app.util.DeviceUtils
import app.util.NotificationHelper
import app.util.log
import app.nielsen.NielsenSDKLeader
import playback.PlaybackState
import state.StateHolder
import listener.CallStateListener
import listener.PlaybackListener
import debug.DebugReporter
import theme.ThemeHelper
import com.google.gson.Gson
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import org.json.JSONObject
import viewmodel.MainViewModel
import android.support.v4.media.MediaMetadataCompat
import android.view.WindowManager
import kotlinx.coroutines.flow.collectLatest

/**
 * Implements CallStateListener to receive call states, and PlaybackListener so that play and pause
 * requests take the same event and media session path as MediaCallback.
 */
class MainActivity : ReactActivity(), CallStateListener, PlaybackListener {

  companion object {
    /**
     * Kept in the companion, so it is shared by every instance. onCreate sets it to the color it
     * assigns, and bottomBarColorCollector falls back to it when the requested color is null.
     */
    private var savedNavigationBarColor = 0

    // Accessors for MediaServiceConnection, which binds the notification service for an activity.
    fun setServiceBound(activity: MainActivity, bound: Boolean) {
      activity.isServiceBound = bound
    }

    fun getMediaSession(activity: MainActivity) = activity.mediaSession

    fun getMediaService(activity: MainActivity) = activity.mediaService

    fun setMediaService(activity: MainActivity, service: NotificationMediaService?) {
      activity.mediaService = service
    }

    fun getTag(activity: MainActivity) = activity.TAG

    fun getViewModelStatic(activity: MainActivity) = activity.viewModel
  }

  /**
   * Returns the name of the main component registered from JavaScript. This is used to schedule
   * rendering of the component.
   */
  override fun getMainComponentName(): String = "sooplive"

  /**
   * Returns the instance of the [ReactActivityDelegate]. There the RootView is created and
   * you can specify the renderer you wish to use - the new renderer (Fabric) or the old renderer
   * (Paper).
   */
  override fun createReactActivityDelegate(): ReactActivityDelegate =
      DefaultReactActivityDelegate(
          this,
          mainComponentName,
          // If you opted-in for the New Architecture, we enable the Fabric Renderer.
          DefaultNewArchitectureEntryPoint.fabricEnabled)

  /**
   * Pairs of event name and JSON payload, kept in arrival order. sendEvent adds to it while
   * reactContext is null, and the polling loop in onCreate replays it once the context is set.
   */
  private val pendingEvents = mutableListOf<Pair<String, String>>()

  val TAG: String = MainActivity::class.java.simpleName
  /**
   * The same connection instance is passed to bindService and to every unbindService call, because
   * unbinding must use the connection that was bound.
   */
  private val serviceConnection = MediaServiceConnection(this)
  private var mediaSession: MediaSessionCompat? = null
  private var mediaService: NotificationMediaService? = null
  /**
   * Set through setServiceBound by the connection and cleared here after each unbind; it guards
   * every unbindService call.
   */
  private var isServiceBound = false
  /**
   * Written only by the screen on and screen off broadcasts; the PiP state collector reads it
   * before Android 12.
   */
  private var screenOff = false
  /**
   * Stays null until the polling loop in onCreate assigns it, and while it is null sendEvent
   * queues instead of emitting.
   */
  private var reactContext: ReactContext? = null

  /** The last fold status posted to JS by folderStatusCollector. */
  private var lastFoldStatus = 1000

  /**
   * Lazy, so the ViewModelProvider is only asked for the view model on first use, once the
   * activity exists.
   */
  val viewModel by lazy { ViewModelProvider(this)[MainViewModel::class.java] }
  private val callStateMonitor by lazy { CallStateMonitor(this, this) }
  private val powerManager by lazy { getSystemService(Context.POWER_SERVICE) as PowerManager }
  private val keyguardManager by lazy { getSystemService(Context.KEYGUARD_SERVICE) as KeyguardManager }

  /**
   * Fixes a 16:9 ratio. On Android 12 (S) and later it also turns on auto-enter, which is why
   * onUserLeaveHint and the PiP state collector return early on those versions. The builder is
   * reused, and the player rect observer adds a source rect hint to it later.
   */
  private var pipParamsBuilder = PictureInPictureParams.Builder()
    .setAspectRatio(Rational(16, 9))
    .also {
      if (DeviceUtils.isSdkAtLeast(Build.VERSION_CODES.S)) {
        it.setAutoEnterEnabled(true)
      }
    }

  /**
   * Registered in onCreate with DeviceUtils.buildIntentFilter and unregistered in onDestroy. It
   * handles screen, unlock, headset and the app's own "videoSizeChanged" broadcasts.
   */
  private val screenReceiver = object : BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
      if (context == null || intent == null) return

      when (intent.action) {
        Intent.ACTION_USER_PRESENT -> {
          updatePlayerMode()
          log(Log.DEBUG, TAG, "User present")
        }
        Intent.ACTION_SCREEN_OFF -> {
          log(Log.DEBUG, TAG, "Screen Off")
          screenOff = true

          // moduleStates maps a module class simple name to an active flag. Only active entries
          // named SoopNativeModule or BroadcastModule get an event, with the n_ or b_ prefix.
          // Example: {SoopNativeModule=true, BroadcastModule=false} sends just
          // {"n_screenStateChanged":{"isLocked":true}}.
          viewModel.moduleStates().forEach { (key, value) ->
            if (value) {
              if (key == SoopNativeModule::class.java.simpleName) {
                sendEvent(
                  "nativeEvent",
                  Gson().toJson(mapOf("n_screenStateChanged" to mapOf("isLocked" to true)))
                )
              } else if (key == BroadcastModule::class.java.simpleName) {
                sendEvent(
                  "nativeEvent",
                  Gson().toJson(mapOf("b_screenStateChanged" to mapOf("isLocked" to true)))
                )
              }
            }
          }
        }

        Intent.ACTION_SCREEN_ON -> {
          screenOff = false

          viewModel.moduleStates().forEach { (key, value) ->
            if (value) {
              if (key == SoopNativeModule::class.java.simpleName) {
                sendEvent(
                  "nativeEvent",
                  Gson().toJson(mapOf("n_screenStateChanged" to mapOf("isLocked" to false)))
                )
              } else if (key == BroadcastModule::class.java.simpleName) {
                sendEvent(
                  "nativeEvent",
                  Gson().toJson(mapOf("b_screenStateChanged" to mapOf("isLocked" to false)))
                )
              }
            }
          }
        }

        AudioManager.ACTION_HEADSET_PLUG -> {
          // Any nonzero "state" extra counts as plugged; when the extra is missing it defaults to
          // 0, which counts as unplugged.
          val isPlugged = intent.getIntExtra("state", 0) != 0
          viewModel.headsetPlugged().value = isPlugged
        }

        "videoSizeChanged" -> {
          // Missing width or height extras give 0, so a bare broadcast posts a 0x0 size.
          viewModel.videoSize().value = Size(
            intent.getIntExtra("width", 0),
            intent.getIntExtra("height", 0)
          )
        }
      }
    }
  }

  /**
   * The view model keeps the value, and callingStateCollector in observeFlows reacts to it.
   */
  override fun onCallStateChanged(state: Int) {
    viewModel.callState().value = state
  }

  override fun onConfigurationChanged(newConfig: Configuration) {
    super.onConfigurationChanged(newConfig)

    // Rebroadcasts the new Configuration under a custom action, so other receivers in the app see
    // it.
    Intent("onConfigurationChanged").also { intent ->
      intent.putExtra("newConfig", newConfig)
      sendBroadcast(intent)
    }

    // The bounds are read once and used by both events below.
    val bounds = DeviceUtils.getScreenSize(windowManager)

    if (viewModel.isBroadcastActive()) {
      val resizeMapData = mapOf("b_sizeChanged" to mapOf("width" to bounds.width, "height" to bounds.height))
      sendEvent("nativeEvent", Gson().toJson(resizeMapData))
    }

    // When PiP is enabled, the size is also stored in the view model, and it goes out on the
    // "pipEvent" channel rather than "nativeEvent".
    if (viewModel.isPipEnabled()) {
      viewModel.screenSize().value = bounds
      val pipMapData = mapOf("n_sizeChanged" to mapOf("width" to bounds.width, "height" to bounds.height))
      sendEvent("pipEvent", Gson().toJson(pipMapData))
    }
  }

    /**
     * The launch theme and navigation bar color are set before super.onCreate, so they apply when
     * the window content is created.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
    ThemeHelper.setTheme(
        this, com.zenvora.live.R.style.LaunchScreenTheme)
    window.navigationBarColor = Color.rgb(35, 37, 41)
    savedNavigationBarColor = window.navigationBarColor

    // Passes null rather than savedInstanceState, so no saved state reaches the React delegate.
    super.onCreate(null)

    NotificationHelper.createNotificationChannel(this)

        DebugReporter.getInstance().setEnabled(false)
    // From Android 13 the flag-taking registerReceiver is called directly; older versions go
    // through ContextCompat. Either way the receiver is registered as not exported.
    if (DeviceUtils.isSdkAtLeast(Build.VERSION_CODES.TIRAMISU)) {
      registerReceiver(screenReceiver, DeviceUtils.buildIntentFilter(), Context.RECEIVER_NOT_EXPORTED)
    } else {
      ContextCompat.registerReceiver(
        this,
        screenReceiver,
        DeviceUtils.buildIntentFilter(),
        ContextCompat.RECEIVER_NOT_EXPORTED
      )
    }

    // Call monitoring starts only when READ_PHONE_STATE is already granted. Nothing here asks for
    // the permission.
    if (checkSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
      callStateMonitor.startListening()
    }

    // The collectors start before the React context exists, so anything they send early is queued
    // in pendingEvents.
    observeFlows()
    initObserving()
    // The window layout flow is collected in lifecycleScope, so collection ends when the activity
    // is destroyed.
    val layoutFlow = WindowInfoTracker.getOrCreate(this).windowLayoutInfo(this)
    lifecycleScope.launch {
      layoutFlow.collect { windowLayoutInfo ->
        handleWindowLayout(windowLayoutInfo)
      }
    }

    // If getBarHeightsJson returns null, both heights become 0. A malformed string or a missing
    // key throws, and the catch leaves any height not yet set unchanged.
    try {
      val barValues = DeviceUtils.getBarHeightsJson(resources)
      val barData = barValues?.let { JSONObject(it) }
      viewModel.setTopBarHeight(barData?.getInt("topBar") ?: 0)
      viewModel.setBottomBarHeight(barData?.getInt("bottomBar") ?: 0)
    } catch (e: Exception) { }

    // Poll until the React context exists, then flush the events queued meanwhile
    lifecycleScope.launch {
      // Checks every 100 ms until the application returns a React context.
      while (isActive) {
        val context = appReactContext
        if (context != null) {
          // Assigned before the queue is replayed, so each replayed sendEvent call emits directly
          // instead of adding to the queue again.
          reactContext = appReactContext
          pendingEvents.forEach {
            log(Log.DEBUG, "TestTest", "send queue event ${it.first}")
            sendEvent(it.first, it.second)
          }
          log(Log.DEBUG, "TestTest", "reactContext initialized in MainActivity")
          // Cancels this launched coroutine, so isActive turns false and the loop ends after a
          // single flush.
          this.cancel()
        } else {
          delay(100)
        }

      }
    }

    log(Log.DEBUG, "TestTest", "oncreate Called")
  }

  override fun onDestroy() {
      // The notification service is unbound and stopped before super.onDestroy, while the
      // connection is still registered.
      if (isServiceBound) {
        unbindService(serviceConnection)
        stopService(Intent(this, NotificationMediaService::class.java))
        isServiceBound = false
      }

      // Native resources of PortablePlayerModule are released only if the React context and that
      // module are both present.
      reactContext?.getNativeModule(PortablePlayerModule::class.java)
        ?.releaseNDK()

    super.onDestroy()

    // Matches the registration in onCreate.
    unregisterReceiver(screenReceiver)
    callStateMonitor.stopListening()

    // The session is marked inactive before release, and the field is cleared so later calls see
    // no session.
    mediaSession?.run {
      isActive = false
      release()
    }
    mediaSession = null

    NielsenSDKLeader.transitionTo(PlaybackState.IDLE, null)
  }

  /**
   * Does anything here only while the PiP player is active. On leaving PiP with the notification
   * service bound, it tears down the service and media session and pauses the portable player.
   * Without a bound service, it broadcasts "rnVideoCleanUp" when PIPModule reports RN video as
   * active. Either way it then sends n_pipEnded.
   */
  override fun onPictureInPictureModeChanged(isInPictureInPictureMode: Boolean) {
    super.onPictureInPictureModeChanged(isInPictureInPictureMode)

    log(Log.DEBUG, TAG, "PIP Mode Changed - $isInPictureInPictureMode")

    if (viewModel.isPipPlayerActive()) {
      if (!isInPictureInPictureMode) {
        if (isServiceBound) {
          unbindService(serviceConnection)
          stopService(Intent(this, NotificationMediaService::class.java))
          isServiceBound = false

          mediaSession?.run {
            isActive = false
            release()
          }
          mediaSession = null

          reactContext?.getNativeModule(PortablePlayerModule::class.java)?.portablePlayer?.pause()
        } else {
          if (PIPModule.isRnVideoActive()) {
            sendBroadcast(Intent("rnVideoCleanUp"))
          }
        }

        sendEvent(
          "pipEvent",
          Gson().toJson(mapOf("n_pipEnded" to mapOf("isStop" to true)))
        )
      }

      // This check sits outside the exit-only branch, so b_pipEnded is sent on entering PiP as
      // well as on leaving it.
      if (viewModel.isBroadcastActive()) {
        sendEvent(
          "nativeEvent",
          Gson().toJson(mapOf("b_pipEnded" to mapOf("isStop" to true)))
        )
      }
    }

    // pipMode is updated last in every case, after any events have been sent.
    viewModel.pipMode().value = isInPictureInPictureMode
  }

  override fun onResume() {
    super.onResume()
    log(Log.DEBUG, TAG, "onResume")
  }

  override fun onStart() {
    super.onStart()
    // onStart and onStop toggle the background flag, so the view model sees the app as
    // backgrounded while the activity is stopped.
    viewModel.setInBackground(false)
 }

  override fun onStop() {
    super.onStop()
    viewModel.setInBackground(true)
    log(Log.DEBUG, TAG, "onStop Called")
  }

  override fun onUserLeaveHint() {
    super.onUserLeaveHint()

    // On Android 12 and later, auto-enter in pipParamsBuilder moves the app into PiP, so only
    // older versions enter it here.
    if (DeviceUtils.isSdkAtLeast(Build.VERSION_CODES.S)) return

    if (viewModel.isPipEnabled()) {
      enterPipIfSupported()
    }
  }

  /**
   * The value selects an action. 1 pushes the stored PiP params (Android 12+). 0 creates a paused
   * media session if none exists. -1 releases the session and turns off auto-enter. 2 only turns
   * off auto-enter. Any other value does nothing.
   */
  fun updatePipState(value: Int) {
    when (value) {
      1 -> {
        if (DeviceUtils.isSdkAtLeast(Build.VERSION_CODES.S)) {
          // Builds from pipParamsBuilder, so the latest source rect hint and auto-enter are
          // applied again.
          setPictureInPictureParams(pipParamsBuilder.build())
        }
      }
      0 -> {
        if (mediaSession == null) {
          mediaSession = MediaSessionCompat(this, "com.zenvora.live").apply {
            setCallback(MediaCallback())
            setPlaybackState(buildPlaybackState(false))
            isActive = true
          }
        }
      }

      -1 -> {
        mediaSession?.run {
          isActive = false
          release()
        }
        mediaSession = null

        if (DeviceUtils.isSdkAtLeast(Build.VERSION_CODES.S)) {
          // Uses a fresh builder, so pipParamsBuilder keeps auto-enter on and a later value of 1
          // turns it back on.
          setPictureInPictureParams(PictureInPictureParams.Builder().setAutoEnterEnabled(false).build())
        }
      }

      2 -> {
        if (DeviceUtils.isSdkAtLeast(Build.VERSION_CODES.S)) {
          setPictureInPictureParams(PictureInPictureParams.Builder().setAutoEnterEnabled(false).build())
        }
      }
    }
  }

  /**
   * The foldable flag is 1 when the layout has any folding feature and 0 otherwise. foldState
   * becomes 1 for HALF_OPENED and 2 for FLAT; with several features the last one wins, and with
   * none foldState is left unchanged.
   */
  private fun handleWindowLayout(windowLayoutInfo: WindowLayoutInfo) {
    val foldingFeatures = windowLayoutInfo.displayFeatures.filterIsInstance<FoldingFeature>()
    StateHolder.setFoldable(if (foldingFeatures.isNotEmpty()) 1 else 0)
    foldingFeatures.forEach { feature ->
      if (feature.state == FoldingFeature.State.HALF_OPENED) {
        viewModel.foldState().value = 1
      } else if (feature.state == FoldingFeature.State.FLAT) {
        viewModel.foldState().value = 2
      } else {
        viewModel.foldState().value = -1
      }
    }
  }

  private fun observeFlows() {
    val vm = viewModel
    lifecycleScope.launch {
      // The view model calls back with the playing flag, which drives the media session state.
      vm.observeFlowCollector(
        mediaSession = { isPlaying ->
          updateMediaSession(isPlaying)
        }
      )
    }

    // Collectors that send the call, headset, PiP status and keyboard states on to JS and the window.
    lifecycleScope.launch { CallingStateCollector(vm, this@MainActivity).run() }
    lifecycleScope.launch { InitObservingCollector(vm, this@MainActivity).run() }
    lifecycleScope.launch { PipStateCollector(vm, this@MainActivity).run() }
    lifecycleScope.launch { KeyboardInsetsCollector(vm, this@MainActivity).run() }

    // Observed with the activity as lifecycle owner, so updates stop once it is destroyed.
    vm.playerRect().observe(this) { rect ->
      log(Log.DEBUG, TAG, "rectFlag ${rect.left} ${rect.top} ${rect.right} ${rect.bottom}")
      // A rect whose left is -123 is skipped, and the rest apply only when pipStatus is 1 and PiP
      // is not showing. Example: rect (0, 200, 1080, 808) sets the hint, pushes the params and
      // stores a player size of 1080x808 taken from right and bottom.
      if (rect.left != -123 && vm.pipStatus().value == 1 && !vm.pipMode().value) {
        pipParamsBuilder.setSourceRectHint(rect)
        setPictureInPictureParams(pipParamsBuilder.build())
        vm.setPlayerSize(Size(rect.right, rect.bottom))
        log(Log.DEBUG, TAG, "rectFlag PlayerView Size - ${rect.right}x${rect.bottom}")
      }
    }

    // Launched in the view model's scope rather than lifecycleScope.
    vm.viewModelScope.launch {
      vm.callingStateCollector { state ->
        if (state == Constants.CallState.RINGING.value) {
          // Before Android 12, a ringing call pauses playback when PiP is enabled or a media
          // session exists.
          if (DeviceUtils.isSdkAtLeast(Build.VERSION_CODES.S)) return@callingStateCollector
          if (vm.isPipEnabled() || mediaSession != null) {
            pause()
          }
        }
      }
    }

    vm.viewModelScope.launch {
      vm.pipStateCollector { state ->
        if (DeviceUtils.isSdkAtLeast(Build.VERSION_CODES.S)) return@pipStateCollector
        if (!state && vm.isPipEnabled()) {
          if (screenOff) enterPipIfSupported()
        }
      }
    }
  }

 /**
  * Null when the application is not a MainApplication or has no current React context.
  */
 private inline val appReactContext get() = (application as? MainApplication)?.currentReactContext()

  /**
   * params is a JSON string. While reactContext is null, the pair is queued for the polling loop
   * in onCreate; otherwise it is emitted through the emitter from DeviceUtils.
   */
  fun sendEvent(event: String, params: String) {
    if (reactContext == null) {
      pendingEvents.add(event to params)
      return
    }

    reactContext?.let {
      DeviceUtils.getEventEmitter(it).emit(event, params)
      log(Log.DEBUG, TAG, "sendEvent  event - $event // params - $params")
    }
  }

  /**
   * A property that returns a lambda. Actions are pause and play, plus skip to previous and next
   * when hasSkipActions is true. The state is PLAYING or PAUSED, with position 0 and speed 1.
   */
  private inline val buildPlaybackState get() = { isPlaying: Boolean ->
    PlaybackStateCompat.Builder()
      .setActions(
        if (!viewModel.hasSkipActions()) {
          PlaybackStateCompat.ACTION_PAUSE or
              PlaybackStateCompat.ACTION_PLAY
        } else {
          PlaybackStateCompat.ACTION_PAUSE or
              PlaybackStateCompat.ACTION_PLAY or
              PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS or
              PlaybackStateCompat.ACTION_SKIP_TO_NEXT
        }
      )
      .setState(
        if (isPlaying) {
          PlaybackStateCompat.STATE_PLAYING
        } else {
          PlaybackStateCompat.STATE_PAUSED
        }, 0, 1f
      )
      .build()
  }

  /**
   * Does nothing to the session when none exists. The notification refresh is skipped unless a
   * service is connected.
   */
  private fun updateMediaSession(isPlaying: Boolean) {
    mediaSession?.setPlaybackState(buildPlaybackState(isPlaying))
    mediaService?.updateNotification(mediaSession)
  }

  /**
   * PlaybackListener entry points. They send the same n_playback event, session update and player
   * mode refresh as MediaCallback.
   */
  override fun play() {
    sendEvent(
      "pipEvent",
      Gson().toJson(mapOf("n_playback" to mapOf("state" to true)))
    )
    updateMediaSession(true)
    mediaService?.updateNotification(mediaSession)
    updatePlayerMode()
  }

  override fun pause() {
    updatePlayerMode()
    log(Log.DEBUG, "TestTest", "called in notifi")
    sendEvent(
      "pipEvent",
      Gson().toJson(mapOf("n_playback" to mapOf("state" to false)))
    )
    updateMediaSession(false)
    mediaService?.updateNotification(mediaSession)

    updatePlayerMode()
  }

  private fun applySystemBars(isHidden: Boolean) {
    // Hiding lets content draw behind the bars, and a swipe shows them for a short time. Showing
    // makes the window fit the system bars again.
    if (isHidden) {
      WindowCompat.setDecorFitsSystemWindows(window, false)
      val controller = WindowCompat.getInsetsController(window, window.decorView)
      controller.hide(WindowInsetsCompat.Type.systemBars())
      controller.systemBarsBehavior = WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
    } else {
      WindowCompat.setDecorFitsSystemWindows(window, true)
      val controller = WindowCompat.getInsetsController(window, window.decorView)
      controller.show(WindowInsetsCompat.Type.systemBars())
    }
  }

  /**
   * Set as the callback on every session this activity creates. Play and pause go to JS, and skips
   * go out as "videoSeek" broadcasts.
   */
  inner class MediaCallback : MediaSessionCompat.Callback() {
    override fun onPlay() {
      super.onPlay()
      log(Log.DEBUG, "TestTest", "called in mediaSession")
      log(Log.DEBUG, TAG, "MediaSession onPlay")
      sendEvent(
        "pipEvent",
        Gson().toJson(mapOf("n_playback" to mapOf("state" to true)))
      )
      updateMediaSession(true)
      mediaService?.updateNotification(mediaSession)

      updatePlayerMode()
    }

    override fun onPause() {
      super.onPause()
      log(Log.DEBUG, "TestTest", "called in mediaSession2")
      log(Log.DEBUG, TAG, "MediaSession onPause")
      sendEvent("pipEvent",
        Gson().toJson(mapOf("n_playback" to mapOf("state" to false))))
      updateMediaSession(false)
      mediaService?.updateNotification(mediaSession)

      updatePlayerMode()
    }

    /**
     * Sends value 1 on the "videoSeek" broadcast. onSkipToPrevious sends 2.
     */
    override fun onSkipToNext() {
      super.onSkipToNext()
      log(Log.DEBUG, TAG, "MediaSession onSeekForward")
      Intent("videoSeek").also { intent ->
        intent.putExtra("value", 1)
        sendBroadcast(intent)
      }
    }

    override fun onSkipToPrevious() {
      super.onSkipToPrevious()
      log(Log.DEBUG, TAG, "MediaSession onSeekBackward")
      Intent("videoSeek").also { intent ->
        intent.putExtra("value", 2)
        sendBroadcast(intent)
      }
    }
  }

  private fun updatePlayerMode() {
    // Audio mode applies when the keyguard is locked or the screen is not interactive. Example:
    // screen on with the lock screen shown gives true, so the player switches to audio mode.
    val isAudioMode = keyguardManager.isKeyguardLocked || !powerManager.isInteractive

    reactContext?.getNativeModule(PortablePlayerModule::class.java)?.portablePlayer?.audioMode(isAudioMode)

    if (isAudioMode) {
      log(Log.DEBUG, "TestTest", "set AudioMode")
    } else {
      log(Log.DEBUG, "TestTest", "set VideoMode")
    }
  }

  private fun enterPipIfSupported() {
    // Returns without trying on devices that lack the picture-in-picture system feature.
    if (!packageManager.hasSystemFeature(PackageManager.FEATURE_PICTURE_IN_PICTURE)) {
      return
    }

    // If enterPictureInPictureMode throws, the exception is caught and printed, so the activity
    // stays as it is.
    try {
      enterPictureInPictureMode(pipParamsBuilder.build())
    } catch (e: Exception) {
      e.printStackTrace()
    }
  }

    /**
     * One parent coroutine holds six child collectors, all cancelled together with lifecycleScope.
     * collectLatest cancels the handling of a value when a newer one arrives.
     */
    private fun initObserving() {
        lifecycleScope.launch {
            launch { systemBarHideCollector(viewModel) }
            launch { bottomBarColorCollector(viewModel) }
            launch {
                viewModel.keepScreenFlag.collectLatest {
                    keepScreenHandler(it)
                }
            }
            launch { mediaNotificationCollector(viewModel) }
            launch { mediaNotificationStopCollector(viewModel) }
            launch { folderStatusCollector(viewModel) }
        }
    }

    private suspend fun systemBarHideCollector(viewModel: MainViewModel) {
        viewModel.requestSystemBarHide.collectLatest {
            log(Log.DEBUG, TAG, "requestSystemBarHide $it")
            applySystemBars(it)
        }
    }

    private suspend fun mediaNotificationCollector(viewModel: MainViewModel) {
        viewModel.mediaNotificationData.collectLatest {
            // The data is stored before the empty-channel check, so NotificationHelper keeps it
            // even when nothing else happens.
            NotificationHelper.mediaData = it
            log(Log.DEBUG, TAG, "mediaNotificationData $it")

            if (it.notificationChannelId.isEmpty()) return@collectLatest

            val intentService = Intent(this@MainActivity, NotificationMediaService::class.java)

            updateMediaSession(it.playing)

            if (mediaSession == null) {
                // A session is created only if none exists, then made active with MediaCallback.
                mediaSession = MediaSessionCompat(this@MainActivity, "com.zenvora.live").apply {
                    setCallback(MediaCallback())

                    isActive = true
                }
            }
            // Sets title and artist, and album art only when a bitmap is present.
            mediaSession?.let { session ->
                val metaData = MediaMetadataCompat.Builder().apply {
                    putString("android.media.metadata.TITLE", it.streamingTitle)
                    putString("android.media.metadata.ARTIST", it.streamerNickname)
                    it.bitmap?.let { bitmap ->
                        putBitmap("android.media.metadata.ALBUM_ART", bitmap)
                    }
                }.build()

                session.setMetadata(metaData)
            }

            // When update is false, the service is bound with BIND_AUTO_CREATE, and the connection
            // then fills mediaService and isServiceBound. When it is true, the existing
            // notification is refreshed, which does nothing if no service is connected.
            if (it.update.not()) {
                log(Log.DEBUG, "TestTest", "bind Service")
                bindService(intentService, serviceConnection, Context.BIND_AUTO_CREATE)
            } else {
                log(Log.DEBUG, "TestTest", "update Notification")

                mediaService?.updateNotification(mediaSession)
            }
        }
    }

    private suspend fun mediaNotificationStopCollector(viewModel: MainViewModel) {
        viewModel.mediaNotificationStopFlag.collectLatest {
            log(Log.DEBUG, TAG, "mediaNotificationStopFlag $it")

            // 0 means no stop request and is ignored.
            if (it == 0) return@collectLatest

            // Unbinds only once the connection has delivered a service; otherwise only the flag is
            // reset.
            if (isServiceBound && mediaService != null) {
                unbindService(serviceConnection)
                stopService(Intent(this@MainActivity, NotificationMediaService::class.java))

                isServiceBound = false
                mediaService = null
            }

            // Reset the stop request once it has been handled.
            viewModel.mutableMediaNotificationStopFlag.value = 0
        }
    }

    private suspend fun folderStatusCollector(viewModel: MainViewModel) {
        // Example: the statuses 1, 1, -1, 2 post events for 1 and for 2 only.
        viewModel.folderStatus.collectLatest {
            log(Log.DEBUG, TAG, "folderStatus $it")

            // lastFoldStatus holds the last fold status posted here, so a repeated status or -1
            // posts nothing and leaves it unchanged.
            if (it != lastFoldStatus && it != -1) {
                // The fold state change is reported under both event names.
                val data = Gson().toJson(mapOf("n_foldableStateChanged" to mapOf("status" to it)))
                sendEvent("nativeEvent", data)

                val dataB = Gson().toJson(mapOf("b_foldableStateChanged" to mapOf("status" to it)))
                sendEvent("nativeEvent", dataB)

                lastFoldStatus = it
            }
        }
    }

    private suspend fun bottomBarColorCollector(viewModel: MainViewModel) {
        viewModel.bottomBarColor.collectLatest {
            log(Log.DEBUG, TAG, "changeBottomBarColor $it")

            // A null color restores the color saved in onCreate.
            window.navigationBarColor = it ?: savedNavigationBarColor
        }
    }

    private fun keepScreenHandler(keepScreen: Boolean) {
        log(Log.DEBUG, TAG, "keepScreenFlag $keepScreen")

        // While the flag is set, the screen stays on as long as this window is visible; clearing
        // it restores normal screen timeout.
        if (keepScreen) {
            window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        } else {
            window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        }
    }
}
