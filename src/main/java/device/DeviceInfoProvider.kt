package device

import android.content.Context
import android.os.Build
import android.provider.Settings
import java.util.UUID

/** The device as the studio reports it: model, an id stable for this device, OS version. */
class DeviceInfoProvider(context: Context) {
    val model: String = Build.MODEL

    val uuid: String = UUID.nameUUIDFromBytes(
        (Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID) ?: "").toByteArray()
    ).toString()

    val version: String = Build.VERSION.RELEASE
}
