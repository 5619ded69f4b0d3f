/*
 * Registers the keyboard controller's native modules and view managers with React Native.
 * getModule builds a module when asked for it by name. The info provider lists the same two names
 * so the runtime knows these modules exist. createViewManagers supplies the two view managers.
 * Module names in getModule and in the info map must stay identical, or a listed module cannot be
 * built.
 */
package app.keyboard2

import com.facebook.react.TurboReactPackage
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.module.model.ReactModuleInfo
import com.facebook.react.module.model.ReactModuleInfoProvider
import com.reactnativekeyboardcontroller.KeyboardControllerModule
import com.reactnativekeyboardcontroller.KeyboardControllerViewManager
import com.reactnativekeyboardcontroller.KeyboardGestureAreaViewManager
import com.reactnativekeyboardcontroller.StatusBarManagerCompatModule

class KeyboardPackage : TurboReactPackage() {
  /**
   * Any name other than the two listed returns null, which tells the caller that this package does
   * not provide that module.
   */
  override fun getModule(name: String, reactContext: ReactApplicationContext): NativeModule? =
    when (name) {
      "KeyboardController" -> KeyboardControllerModule(reactContext)
      "StatusBarManagerCompat" -> StatusBarManagerCompatModule(reactContext)
      else -> null
    }

  override fun getReactModuleInfoProvider(): ReactModuleInfoProvider =
    ReactModuleInfoProvider {
      hashMapOf(
        "KeyboardController" to
          ReactModuleInfo(
            "KeyboardController",
            "KeyboardController",
            false,
            false,
            true,
            false,
            false,
          ),
        "StatusBarManagerCompat" to
          ReactModuleInfo(
            "StatusBarManagerCompat",
            "StatusBarManagerCompat",
            false,
            false,
            true,
            false,
            false,
          ),
      )
    }

  override fun createViewManagers(reactContext: ReactApplicationContext) =
    listOf(
      KeyboardControllerViewManager(reactContext),
      KeyboardGestureAreaViewManager(reactContext),
    )
}
