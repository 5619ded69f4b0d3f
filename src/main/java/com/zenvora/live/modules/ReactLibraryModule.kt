/*
 * Exposes one React Native method, as "RNCustomModule", that sends a keyboard-visibility flag as a
 * local broadcast inside the app.
 */
package com.zenvora.live.modules

import android.content.Intent
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import androidx.localbroadcastmanager.content.LocalBroadcastManager

class ReactLibraryModule(context: ReactApplicationContext) :
    ReactContextBaseJavaModule(context) {
    override fun getName(): String {
        return "RNCustomModule"
    }

    @ReactMethod
    fun setCustomKeyboardVisibility(visible: Boolean) {
        // Receivers must register for this exact action string and read the boolean extra
        // "visible".
        val intent = Intent("4001")
        intent.putExtra("visible", visible)
        LocalBroadcastManager.getInstance(reactApplicationContext).sendBroadcast(intent)
    }
}
