package com.zenvora.live

import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.JavaOnlyArray
import com.facebook.react.bridge.JavaOnlyMap
import com.facebook.react.bridge.WritableArray
import com.facebook.react.bridge.WritableMap
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements

/**
 * React Native's native bridge is the host's part, and its native maps can't load here: the maps
 * and arrays that the app and its libraries create through Arguments are React Native's Java-only
 * ones.
 */
@Implements(value = Arguments::class, isInAndroidSdk = false)
class JavaOnlyArguments {
    companion object {
        @JvmStatic
        @Implementation
        fun createMap(): WritableMap = JavaOnlyMap()

        @JvmStatic
        @Implementation
        fun createArray(): WritableArray = JavaOnlyArray()
    }
}
