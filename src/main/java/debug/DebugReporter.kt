package debug

import app.log.Logger

/**
 * Collects the SDK's debug statistics (the latest report of each key) and log lines while it is
 * enabled; the player's and the studio's stats both report here.
 */
class DebugReporter private constructor() {
    @Volatile
    private var enabled = true
    private val stats = HashMap<String, Any>()
    private val logs = ArrayList<String>()

    fun setEnabled(enable: Boolean) {
        enabled = enable
    }

    @Synchronized
    fun report(info: Map<String, Any>) {
        if (!enabled) return
        stats.putAll(info)
        Logger.debug(TAG, stats.toString())
    }

    @Synchronized
    fun addLog(log: String?) {
        if (!enabled || log == null) return
        logs.add(log)
        if (logs.size > MAX_LOGS) logs.removeAt(0)
    }

    @Synchronized
    fun clear() {
        stats.clear()
        logs.clear()
    }

    companion object {
        private const val TAG = "DebugReporter"
        private const val MAX_LOGS = 100
        private val instance = DebugReporter()

        @JvmStatic
        fun getInstance() = instance
    }
}
