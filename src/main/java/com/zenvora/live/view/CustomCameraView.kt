package com.zenvora.live.view

import android.widget.FrameLayout
import com.facebook.react.uimanager.ThemedReactContext

/**
 * An empty FrameLayout that React Native can host as a native view.
 */
class CustomCameraView(reactContext: ThemedReactContext) : FrameLayout(reactContext)
