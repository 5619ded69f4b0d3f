/*
 * Forwards React Native calls, under the name "SoopNativeModule", to a MainViewModel shared with
 * the current activity and to device queries. Setters write into the view model's observable
 * fields or toggle features tagged with this class's simple name. Getters answer through a
 * callback, several with JSON strings built by Gson. The view model is resolved lazily on first
 * use and then cached, so that first call needs a current activity that is a ViewModelStoreOwner.
 */
package com.zenvora.live.modules

import android.os.Build
import android.os.Process
import android.graphics.Color
import com.facebook.react.bridge.Callback
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.google.gson.Gson
import app.util.DeviceUtils
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import device.DeviceIdentifier
import viewmodel.MainViewModel

class SoopNativeModule(
    context: ReactApplicationContext
) : ReactContextBaseJavaModule(context) {
    /**
     * Bound to whichever activity is current at first access; a null or non-owner activity makes
     * the cast throw, and access is retried on the next call.
     */
    private val mainViewModel: MainViewModel by lazy {
        ViewModelProvider(context.currentActivity as ViewModelStoreOwner)[MainViewModel::class.java]
    }

    override fun getName(): String {
        return "SoopNativeModule"
    }

    /**
     * Empty bodies; React Native event emitters call these two methods on the native module.
     */
    @ReactMethod
    fun addListener(eventName: String?) {}

    @ReactMethod
    fun removeListeners(count: Int?) {}

    @ReactMethod
    fun initCallCatcher() {
        val tag = SoopNativeModule::class.java.simpleName
        // The class's simple name is passed as a tag identifying this caller to the view model.
        mainViewModel.setCallCatcherEnabled(tag, true)
    }

    @ReactMethod
    fun releaseCallCatcher() {
        val tag = SoopNativeModule::class.java.simpleName
        mainViewModel.setCallCatcherEnabled(tag, false)
    }

    @ReactMethod
    fun getEventWhenScreenLocked(flag: Boolean, value1: Int, value2: Int) {
        val tag = SoopNativeModule::class.java.simpleName
        // Only flag is forwarded; value1 and value2 are not read.
        mainViewModel.setScreenLockEventEnabled(tag, flag)
    }

    @ReactMethod
    fun changeScreenFlag(enabled: Boolean) {
        mainViewModel.screenFlag.value = enabled
    }

    @ReactMethod
    fun getMccAndMnc(callback: Callback) {
        val mcc = DeviceUtils.getMobileCountryCode(reactApplicationContext)
        val mnc = DeviceUtils.getMobileNetworkCode(reactApplicationContext)
        val gson = Gson()

        // Produces a string such as {"mcc":...,"mnc":...}, which JavaScript must parse.
        val json = gson.toJson(mapOf("mcc" to mcc, "mnc" to mnc)
        )
        callback.invoke(json)
    }

    @ReactMethod
    fun getSystemBarHeight(callback: Callback) {
        val resources = reactApplicationContext.resources
        val barHeightsJson = DeviceUtils.getBarHeightsJson(resources)
        // Null or empty JSON is reported as boolean false, so the callback receives either a
        // string or false.
        if (barHeightsJson == null || barHeightsJson.isEmpty()) {
            callback.invoke(false)
        } else {
            callback.invoke(barHeightsJson)
        }
    }

    @ReactMethod
    fun changeSystemBar(enabled: Boolean) {
        mainViewModel.systemBarVisible.value = enabled
    }

    @ReactMethod
    fun getIsHeadsetPlugged(callback: Callback) {
        // Passes the field's current value, which may be null if nothing has set it.
        callback.invoke(mainViewModel.headsetPlugged.value)
    }

    @ReactMethod
    fun requestAppExit() {
        currentActivity?.finish()
        // Finishes the activity, then kills this app's own process.
        Process.killProcess(Process.myPid())
    }

    @ReactMethod
    fun changeBottomBarColor(colorString: String?) {
        // Null input returns without effect.
        colorString?:return
        try {
            // parseColor throws on unrecognised strings; the catch leaves the colour unchanged,
            // while "#FF0000" would be applied.
            mainViewModel.bottomBarColor.value = Color.parseColor(colorString)
        } catch (e: Exception) {
        }
    }

    @ReactMethod
    fun setKeyboardInputType(type: Int) {
        mainViewModel.keyboardInputType.value = type
    }

    @ReactMethod
    fun check64BitDevice(callback: Callback) {
        try {
            val abis = Build.SUPPORTED_64_BIT_ABIS
            // True when the device reports at least one 64-bit ABI.
            callback.invoke(abis.isNotEmpty())
        } catch (e : Exception) {
            callback.invoke(false)
        }
    }

    @ReactMethod
    fun getScreenCheckInFoldable(callback: Callback) {
        // A null or non-numeric state makes the cast throw, so the callback receives -1.
        callback.invoke(try {
            (mainViewModel.foldableScreenState.value as Number).toInt()
        } catch (e : Exception) {
            -1
        })
    }

    @ReactMethod
    fun getEventFoldableState(flag: Boolean) {
    }

    @ReactMethod
    fun isFolderDevice(callback: Callback) {
        val isFoldable = DeviceIdentifier.isFoldableDevice()
        val model = Build.MODEL

        val gson = Gson()
        // Returns JSON such as {"isFoldable":true,"model":"..."} built from the device check and
        // Build.MODEL.
        callback.invoke(gson.toJson(
            mapOf("isFoldable" to isFoldable, "model" to model)
        ))
    }
}
