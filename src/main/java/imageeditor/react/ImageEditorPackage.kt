/*
 * Registers the image editor native module with React Native. getModule creates an
 * ImageEditorModule only for the name RNCImageEditor, and getReactModuleInfoProvider describes
 * that module from its ReactModule annotation so the framework can learn about it by name.
 */
package imageeditor.react

import com.facebook.react.TurboReactPackage
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.module.annotations.ReactModule
import com.facebook.react.module.model.ReactModuleInfo
import com.facebook.react.module.model.ReactModuleInfoProvider
import com.facebook.react.turbomodule.core.interfaces.TurboModule
import com.reactnativecommunity.imageeditor.ImageEditorModule
import java.util.HashMap

class ImageEditorPackage : TurboReactPackage() {
    override fun getModule(name: String, reactContext: ReactApplicationContext): NativeModule? {
        return if (name == "RNCImageEditor") {
            ImageEditorModule(reactContext)
        } else {
            // Any other name yields null, so this package supplies at most one module.
            null
        }
    }

    override fun getReactModuleInfoProvider(): ReactModuleInfoProvider {
        // Built once; the provider hands out the same map on every call
        val reactModuleInfoMap = HashMap<String, ReactModuleInfo>()
        // A listed class without a ReactModule annotation is skipped; the annotation's name
        // becomes the map key, and getModule creates the module only when that name is
        // RNCImageEditor.
        arrayOf(
            ImageEditorModule::class.java
        ).forEach { clazz ->
            clazz.getAnnotation(ReactModule::class.java)?.let { annotation ->
                reactModuleInfoMap[annotation.name] = ReactModuleInfo(
                    annotation.name,
                    clazz.name,
                    true,
                    annotation.needsEagerInit,
                    annotation.hasConstants,
                    annotation.isCxxModule,
                    TurboModule::class.java.isAssignableFrom(clazz)
                )
            }
        }
        return ReactModuleInfoProvider { reactModuleInfoMap }
    }
}
