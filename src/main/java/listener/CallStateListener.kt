package listener

/** Receives the phone's call state (TelephonyManager.CALL_STATE_*). */
interface CallStateListener {
    fun onCallStateChanged(state: Int)
}
