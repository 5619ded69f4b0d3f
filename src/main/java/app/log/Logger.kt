package app.log

import android.util.Log

/**
 * The SDK's logging facade over android.util.Log. Debug output (log, debug, d, v, print, trace,
 * logObject) is written only while debug mode is on; info, warnings and errors always are.
 */
object Logger {
    private const val TAG = "SDK"

    @Volatile
    private var debugMode = false

    @JvmStatic
    fun setDebugMode(enable: Boolean) {
        debugMode = enable
    }

    @JvmStatic
    fun log(tag: String, msg: String?) {
        if (debugMode) Log.d(tag, msg ?: "null")
    }

    @JvmStatic
    fun debug(tag: String, msg: String?) = log(tag, msg)

    @JvmStatic
    fun d(tag: String, msg: String?) = log(tag, msg)

    @JvmStatic
    fun v(tag: String, msg: String?) {
        if (debugMode) Log.v(tag, msg ?: "null")
    }

    @JvmStatic
    fun logObject(tag: String, obj: Any?) = log(tag, obj.toString())

    @JvmStatic
    fun print(msg: String?) = log(TAG, msg)

    /** Logs with the calling class and method in front of the message. */
    @JvmStatic
    fun trace(msg: String?) {
        if (!debugMode) return
        val caller = Thread.currentThread().stackTrace.firstOrNull {
            it.className != Logger::class.java.name && it.className != Thread::class.java.name
        }
        log(caller?.className?.substringAfterLast('.') ?: TAG, "${caller?.methodName}: $msg")
    }

    @JvmStatic
    fun info(tag: String, msg: String?) {
        Log.i(tag, msg ?: "null")
    }

    @JvmStatic
    fun warn(tag: String, msg: String?) {
        Log.w(tag, msg ?: "null")
    }

    @JvmStatic
    fun error(tag: String, msg: String?) {
        Log.e(tag, msg ?: "null")
    }

    @JvmStatic
    fun error(tag: String, msg: String?, tr: Throwable?) {
        Log.e(tag, msg, tr)
    }

    @JvmStatic
    fun e(tag: String, msg: String?, tr: Throwable?) = error(tag, msg, tr)
}
