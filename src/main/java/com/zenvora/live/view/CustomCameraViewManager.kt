/*
 * Registers CustomCameraView with React Native under the name "CustomCameraView". It creates a
 * new, empty view each time the JavaScript side mounts one.
 */
package com.zenvora.live.view

import com.facebook.react.uimanager.ThemedReactContext
import com.facebook.react.uimanager.ViewGroupManager

class CustomCameraViewManager : ViewGroupManager<CustomCameraView>() {

    companion object {
        const val REACT_CLASS = "CustomCameraView"
    }

    override fun getName(): String {
        return REACT_CLASS
    }

    override fun createViewInstance(reactContext: ThemedReactContext): CustomCameraView {
        return CustomCameraView(reactContext)
    }
}
