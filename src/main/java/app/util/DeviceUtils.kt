package app.util

import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.media.AudioManager
import android.os.Build
import android.telephony.TelephonyManager
import android.util.DisplayMetrics
import android.util.Size
import android.view.WindowManager
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContext
import com.facebook.react.modules.core.DeviceEventManagerModule
import com.google.firebase.perf.network.FirebasePerfOkHttpClient
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import okhttp3.Request
import org.json.JSONObject

object DeviceUtils {

  @Suppress("SameParameterValue")
  fun isSdkAtLeast(sdk: Int): Boolean {
    return Build.VERSION.SDK_INT >= sdk
  }

  /* Download an image and decode it, or return null on failure */
  suspend fun getBitmapFromUrl(url: String): Bitmap? =
      withContext(Dispatchers.IO) {
        // Runs on Dispatchers.IO. Any exception, including the one thrown below for a non-2xx
        // response, becomes null.
        try {
          FirebasePerfOkHttpClient.execute(
              OkHttpClient()
                  .newCall(
                      Request.Builder()
                          .url(url)
                          .build(),
                  ),
          ).use { response ->
            if (response.isSuccessful) {
              // decodeStream returns null for undecodable data, so a successful response can still
              // yield null.
              BitmapFactory.decodeStream(response.body?.byteStream())
            } else {
              throw Exception("Failed to load image")
            }
          }
        } catch (e: Exception) {
          null
        }
      }

  /** Events sent from native to React Native */
  fun getEventEmitter(
      context: ReactApplicationContext,
  ): DeviceEventManagerModule.RCTDeviceEventEmitter {
    return context.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter::class.java)
  }

  /** Events sent from native to React Native */
  fun getEventEmitter(
      context: ReactContext,
  ): DeviceEventManagerModule.RCTDeviceEventEmitter {
    // Overload for callers that hold a plain ReactContext. The lookup is the same.
    return context.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter::class.java)
  }

  /** This function creates an IntentFilter for the handled actions */
  fun buildIntentFilter(): IntentFilter {
    // adds a list of actions to handle
    val filter = IntentFilter()
    filter.addAction(Intent.ACTION_SCREEN_OFF)
    filter.addAction(Intent.ACTION_SCREEN_ON)
    filter.addAction(AudioManager.ACTION_HEADSET_PLUG)
    // Custom action strings. Senders must use exactly these literals.
    filter.addAction("videoSizeChanged")
    filter.addAction(Intent.ACTION_USER_PRESENT)
    filter.addAction("stopNotificationService")
    return filter
  }

  /* User mobile country code */
  fun getMobileCountryCode(context: Context): String {
    var mccCode = ""
    val manager: TelephonyManager? =
        context.getSystemService(Context.TELEPHONY_SERVICE) as? TelephonyManager
    // Stays empty when there is no telephony service or the operator string is empty.
    manager?.let {
      // Returns the MCC+MNC (mobile country code + mobile network code)
      val networkOperator: String = it.networkOperator

      // the first three digits are the MCC
      mccCode =
          if (networkOperator.isNotEmpty()) {
            // networkOperator is the MCC followed by the MNC. For example, "310260" gives "310"
            // here and "260" from getMobileNetworkCode.
            networkOperator.substring(0, 3)
          } else {
            ""
          }
    }
    return mccCode
  }

  /* User mobile network code */
  fun getMobileNetworkCode(context: Context): String {
    var mncCode = ""
    val manager: TelephonyManager? =
        context.getSystemService(Context.TELEPHONY_SERVICE) as? TelephonyManager
    manager?.let {
      // Returns the MCC+MNC (mobile country code + mobile network code)
      val networkOperator: String = it.networkOperator
      // the digits after the MCC are the MNC
      mncCode =
          if (networkOperator.isNotEmpty()) {
            // The MNC may have two or three digits, so everything after the third character is
            // kept.
            networkOperator.substring(3)
          } else {
            ""
          }
    }
    return mncCode
  }

  /* Convert orientation strings into integerValues */
  fun getOrientationValue(orientation: String): Int {
    return when {
      // Case-insensitive substring match. "LandscapeLeft" maps to 2, and anything else, including
      // an empty string, maps to 1.
      orientation.lowercase().contains("landscape") -> 2
      else -> 1
    }
  }

  /* Calculate the height of the status bar and the height of the navigation bar */
  fun getBarHeightsJson(res: Resources): String? {
    var jsonString: String? = null
    try {
      // getIdentifier returns 0 for a missing dimen. getDimension then throws, and the function
      // returns null.
      val statusBarHeightId: Int = res.getIdentifier("status_bar_height", "dimen", "android")
      val navigationBarHeightId: Int =
          res.getIdentifier("navigation_bar_height", "dimen", "android")

      // Bar heights are float pixels, while screenHeight is an int.
      val topBarHeight = res.getDimension(statusBarHeightId)

      val bottomBarHeight = res.getDimension(navigationBarHeightId)

      val screenHeight = res.displayMetrics.heightPixels

      jsonString =
          JSONObject()
              .apply {
                put("topBar", topBarHeight)
                put("bottomBar", bottomBarHeight)
                put("screenHeight", screenHeight)
              }
              .toString()
    } catch (_: Exception) {}
    return jsonString
  }

  /* Screen size in pixels */
  fun getScreenSize(windowManager: WindowManager): Size {
    val windowSize: Size? =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
          // From API 30 the window bounds are used. Below that, getRealMetrics includes the system
          // bars, and a null display leaves a 0x0 size. Both branches build a Size, so the !!
          // below never throws.
          val windowMetrics = windowManager.currentWindowMetrics
          Size(windowMetrics.bounds.width(), windowMetrics.bounds.height())
        } else {
          val mDisplay = windowManager.defaultDisplay

          val displayMetrics = DisplayMetrics()
          mDisplay?.getRealMetrics(displayMetrics)
          Size(displayMetrics.widthPixels, displayMetrics.heightPixels)
        }
    return windowSize!!
  }
}
