/*
 * Collects calling-state values from the view model and, for any value other than -1, sends one
 * "nativeEvent" JSON through the activity for each initialized module whose name matches one of
 * two module classes.
 */
package com.zenvora.live

import android.util.Log
import com.google.gson.Gson
import com.zenvora.live.modules.BroadcastModule
import com.zenvora.live.modules.SoopNativeModule
import app.util.log
import viewmodel.MainViewModel

class CallingStateCollector(private val viewModel: MainViewModel, private val activity: MainActivity) {
    suspend fun run() {
        viewModel.callingStateFlow.collect { callingState ->
            log(Log.DEBUG, activity.TAG, "callingState $callingState")

            // A value of -1 is logged but sends no event.
            if (callingState == -1) return@collect

            viewModel.moduleStates().forEach { (moduleName, isInit) ->
                if (isInit) {
                    // Modules are matched by simple class name, so state 1 with both modules
                    // initialized sends {"n_callDetected":1} and {"b_callDetected":1}.
                    when (moduleName) {
                        SoopNativeModule::class.java.simpleName -> {
                            val data = mapOf("n_callDetected" to callingState)
                            activity.sendEvent("nativeEvent", Gson().toJson(data))
                        }

                        BroadcastModule::class.java.simpleName -> {
                            val data = mapOf("b_callDetected" to callingState)
                            activity.sendEvent("nativeEvent", Gson().toJson(data))
                        }
                    }
                }
            }
        }
    }
}
