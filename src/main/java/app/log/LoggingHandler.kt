/*
 * Wraps an Android Handler so that posted work can be logged with the caller's file, method and
 * line, tagged with the name of the looper's thread.
 */
package app.log

import android.os.Handler
import android.os.Looper

class LoggingHandler: Handler {
    private val threadName = looper.thread.name

    constructor(looper: Looper): super(looper)

    constructor(looper: Looper, callback: Callback?): super(looper, callback)

    // logs the file, method and line of a calling frame, then posts the runnable
    fun postTraced(r: Runnable) {
        // Index 4 is taken as the calling frame; shorter stacks fall back to the last frame so the
        // lookup stays in range.
        val traceIndex = if(Thread.currentThread().stackTrace.size > 4)
            4
        else
            Thread.currentThread().stackTrace.size-1

        val trace = Thread.currentThread().stackTrace[traceIndex]
        val file = trace.fileName
        val method = trace.methodName
        val line = trace.lineNumber

        Logger.log(threadName, "$file $method:$line")
        post(r)
    }

    fun quitAndClear() {
        // Only this handler's pending work is removed before the looper is asked to quit.
        removeCallbacksAndMessages(null)
        looper.quitSafely()
    }
}
