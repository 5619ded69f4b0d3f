/*
 * Forwards each telephony call-state change, logged, to the given CallStateListener. On API 31 and
 * above it uses a TelephonyCallback, and below that a PhoneStateListener. Init builds only the one
 * for the running SDK, and the start and stop methods branch on the same check. stopListening
 * before startListening does nothing, because only startListening fetches the TelephonyManager and
 * the safe calls skip a null manager.
 */
package app.util

import android.content.Context
import android.os.Build
import android.telephony.PhoneStateListener
import android.telephony.TelephonyCallback
import android.telephony.TelephonyManager
import android.util.Log
import listener.CallStateListener

@Suppress("DEPRECATION")
class CallStateMonitor(private val context: Context, val listener: CallStateListener) {

  private val tag = this.javaClass.simpleName
  private var telephonyManager: TelephonyManager? = null
  private var telephonyCallback: TelephonyCallback? = null
  private var phoneStateListener: PhoneStateListener? = null

  init {
    if (DeviceUtils.isSdkAtLeast(Build.VERSION_CODES.S)) {
      telephonyCallback =
          object : TelephonyCallback(), TelephonyCallback.CallStateListener {
            override fun onCallStateChanged(state: Int) {
              log(Log.INFO, tag, "call State Changed - $state")
              listener.onCallStateChanged(state)
            }
          }
    } else {
      phoneStateListener =
          object : PhoneStateListener() {
            override fun onCallStateChanged(callState: Int, incomingNumber: String?) {
              super.onCallStateChanged(callState, incomingNumber)
              log(Log.INFO, tag, "call State Changed - $callState")
              listener.onCallStateChanged(callState)
            }
          }
    }
  }

  fun startListening() {
    telephonyManager = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
    if (DeviceUtils.isSdkAtLeast(Build.VERSION_CODES.S)) {
      // Callbacks run on the context's main executor. The !! holds because init set
      // telephonyCallback on this same SDK branch.
      telephonyManager?.registerTelephonyCallback(context.mainExecutor, telephonyCallback!!)
    } else {
      telephonyManager?.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE)
    }
  }

  fun stopListening() {
    if (DeviceUtils.isSdkAtLeast(Build.VERSION_CODES.S)) {
      telephonyManager?.unregisterTelephonyCallback(telephonyCallback!!)
    } else {
      telephonyManager?.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE)
    }
    // Clearing the manager makes a repeated stop call a no-op.
    telephonyManager = null
  }
}
