/*
 * Collects picture-in-picture state codes and hands each code to the activity. It then mirrors the
 * code into the view model's pipSetup and pipStarted flags and sends a matching "pipEvent" JSON.
 * On devices without the PIP feature, nothing runs after the error log.
 */
package com.zenvora.live

import android.content.pm.PackageManager
import android.util.Log
import com.google.gson.Gson
import app.util.log
import viewmodel.MainViewModel

class PipStateCollector(private val viewModel: MainViewModel, private val activity: MainActivity) {
    suspend fun run() {
        viewModel.pipStateFlow.collect { pipState ->
            log(Log.DEBUG, activity.TAG, "requestPictureInPictureFlag $pipState")

            if (!activity.packageManager.hasSystemFeature(PackageManager.FEATURE_PICTURE_IN_PICTURE)) {
                log(Log.ERROR, activity.TAG, "Device Not support PIP")
                return@collect
            }

            activity.updatePipState(pipState)

            // -1 clears both flags but reports only the setup change. 0 and 1 set one flag each,
            // and 2 clears pipStarted. Any other code still reaches the activity and the final
            // log, but it sends no event.
            when(pipState) {
                -1 -> {
                    viewModel.pipSetup = false
                    viewModel.pipStarted = false
                    val data = mapOf("n_pipSetup" to mapOf("isSetup" to false))
                    activity.sendEvent("pipEvent", Gson().toJson(data))
                }
                0 -> {
                    viewModel.pipSetup = true
                    val data = mapOf("n_pipSetup" to mapOf("isSetup" to true))
                    activity.sendEvent("pipEvent", Gson().toJson(data))
                }
                1 -> {
                    viewModel.pipStarted = true
                    val data = mapOf("n_pipStarted" to mapOf("isStarted" to true))
                    activity.sendEvent("pipEvent", Gson().toJson(data))
                }
                2 -> {
                    viewModel.pipStarted = false
                    val data = mapOf("n_pipStarted" to mapOf("isStarted" to false))
                    activity.sendEvent("pipEvent", Gson().toJson(data))
                }
            }

            log(Log.ERROR, "TestTest", "send JSON $pipState")
        }
    }
}
