/*
 * Exposes the app's native side to React Native. createNativeModules builds one new instance of
 * each of the eight modules for the given context, and createViewManagers builds the three view
 * managers that JavaScript can render as native views. BroadcastModule alone takes a second
 * dependency, a DeviceInfoProvider on the same context, which gives it the device model, a
 * per-device id and the OS version.
 */
package com.zenvora.live

import com.facebook.react.ReactPackage
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.uimanager.ViewManager
import com.zenvora.live.modules.BroadcastModule
import com.zenvora.live.modules.NielsenSDKModule
import com.zenvora.live.modules.PIPModule
import com.zenvora.live.modules.PortablePlayerModule
import com.zenvora.live.modules.RCTLineLoginModule
import com.zenvora.live.modules.ReactLibraryModule
import com.zenvora.live.modules.SoopNativeModule
import com.zenvora.live.modules.VideoPlayerModule
import com.zenvora.live.player.NativePlayerViewManager
import com.zenvora.live.view.CustomCameraViewManager
import com.zenvora.live.view.TestChatListViewManager
import device.DeviceInfoProvider

/** The app's native modules and view managers, registered by MainApplication. */
class MainPackage : ReactPackage {
  /**
   * Each call constructs fresh instances bound to the context passed in.
   */
  override fun createNativeModules(reactContext: ReactApplicationContext): List<NativeModule> =
      listOf(
          SoopNativeModule(reactContext),
          VideoPlayerModule(reactContext),
          ReactLibraryModule(reactContext),
          NielsenSDKModule(reactContext),
          RCTLineLoginModule(reactContext),
          PIPModule(reactContext),
          PortablePlayerModule(reactContext),
          BroadcastModule(DeviceInfoProvider(reactContext), reactContext),
      )

  override fun createViewManagers(reactContext: ReactApplicationContext): List<ViewManager<*, *>> =
      listOf(NativePlayerViewManager(), CustomCameraViewManager(), TestChatListViewManager())
}
