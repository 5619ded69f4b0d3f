package com.zenvora.live

import android.content.Context
import android.content.Intent
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.MediaSessionCompat
import android.util.Log
import android.view.WindowManager
import androidx.lifecycle.lifecycleScope
import com.google.gson.Gson
import com.zenvora.live.service.NotificationMediaService
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import app.util.NotificationHelper
import app.util.log
import viewmodel.MainViewModel

class MainActivity() : BaseActivity() {

    private fun initObserving() {
        // Each collector gets its own child coroutine because collectLatest never returns, so a
        // second collector in the same coroutine would never start.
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
            MainActivity@ applySystemBars(it)
        }
    }

    private suspend fun mediaNotificationCollector(viewModel: MainViewModel) {
        viewModel.mediaNotificationData.collectLatest {
            NotificationHelper.setMediaData(it)
            log(Log.DEBUG, TAG, "mediaNotificationData $it")

            // The data is stored in NotificationHelper even when the channel id is empty, but no
            // session or notification work is done then.
            if (it.getNotificationChannelId().isEmpty()) return@collectLatest

            val intentService = Intent(this@MainActivity, NotificationMediaService::class.java)

            updateMediaSession(it.isPlaying())

            // The session is created once and reused for later emissions, which only replace its
            // metadata.
            if (mediaSession == null) {
                mediaSession = MediaSessionCompat(this@MainActivity, "com.zenvora.live").apply {
                    setCallback(MediaSessionCallback())

                    isActive = true
                }
            }
            mediaSession?.let { session ->
                val metaData = MediaMetadataCompat.Builder().apply {
                    putString("android.media.metadata.TITLE", it.getStreamingTitle())
                    putString("android.media.metadata.ARTIST", it.getStreamerNickname())
                    it.bitmap?.let { bitmap ->
                        putBitmap("android.media.metadata.ALBUM_ART", bitmap)
                    }
                }.build()

                session.setMetadata(metaData)
            }

            // The first data binds the service. Later updates refresh the existing notification
            // and do nothing while mediaService is still null.
            if (it.isUpdate().not()) {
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

            // Zero means no pending stop request. The reset below also emits zero and returns
            // here.
            if (it == 0) return@collectLatest

            // The unbind and stop happen only while a service is bound. Otherwise the request is
            // just cleared.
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
        viewModel.folderStatus.collectLatest {
            log(Log.DEBUG, TAG, "folderStatus $it")

            // retryDelayMs holds the last fold status posted here, so a repeated status or -1
            // posts nothing and leaves it unchanged.
            if (it != retryDelayMs && it != -1) {
                // The fold state change is reported under both event names.
                val data = Gson().toJson(mapOf("n_foldableStateChanged" to mapOf("status" to it)))
                postEvent("nativeEvent", data)

                val dataB = Gson().toJson(mapOf("b_foldableStateChanged" to mapOf("status" to it)))
                postEvent("nativeEvent", dataB)

                retryDelayMs = it
            }
        }
    }

    private suspend fun bottomBarColorCollector(viewModel: MainViewModel) {
        viewModel.bottomBarColor.collectLatest {
            log(Log.DEBUG, TAG, "changeBottomBarColor $it")

            window.navigationBarColor = it
        }
    }

    private fun keepScreenHandler(keepScreen: Boolean) {
        log(Log.DEBUG, TAG, "keepScreenFlag $keepScreen")

        if (keepScreen) {
            window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        } else {
            window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        }
    }
}
