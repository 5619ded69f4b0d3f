/*
 * Hosts React Native for the app. The host lists the packages whose native modules and views
 * JavaScript can reach, and loads the "index" entry module with developer support off. onCreate
 * prepares SoLoader, through which React Native loads its native libraries.
 */
package com.zenvora.live

import android.app.Application
import com.facebook.react.ReactApplication
import com.facebook.react.ReactNativeHost
import com.facebook.react.ReactPackage
import com.facebook.react.bridge.ReactContext
import com.facebook.react.defaults.DefaultReactNativeHost
import com.facebook.react.shell.MainReactPackage
import com.facebook.soloader.SoLoader
import com.reactnativecommunity.webview.RNCWebViewPackage
import app.keyboard2.KeyboardPackage
import imageeditor.react.ImageEditorPackage

/** The React Native application: old architecture, Hermes, the app's own package. */
class MainApplication : Application(), ReactApplication {

  override val reactNativeHost: ReactNativeHost =
      object : DefaultReactNativeHost(this) {
        // MainReactPackage brings React Native's core modules and MainPackage brings the app's
        // own; a module whose package is not listed here cannot be reached from JavaScript.
        override fun getPackages(): List<ReactPackage> = listOf(
            MainReactPackage(), MainPackage(), RNCWebViewPackage(), KeyboardPackage(), ImageEditorPackage())

        override fun getJSMainModuleName(): String = "index"

        override fun getUseDeveloperSupport(): Boolean = false

        override val isNewArchEnabled: Boolean = false
        override val isHermesEnabled: Boolean = true
      }

  override fun onCreate() {
    super.onCreate()
    SoLoader.init(this, false)
  }

  /** The React context once React Native has created it, else null. */
  fun currentReactContext(): ReactContext? = reactNativeHost.reactInstanceManager.currentReactContext
}
