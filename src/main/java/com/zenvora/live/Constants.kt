/*
 * Names TelephonyManager call states as an enum; only ringing is listed.
 */
package com.zenvora.live

import android.telephony.TelephonyManager

object Constants {
    enum class CallState(val value: Int) {
        RINGING(TelephonyManager.CALL_STATE_RINGING),
    }
}
