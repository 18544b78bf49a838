/*
 * Each call goes through log(), which drops messages below the configured level, prints one line
 * through Log.println, and then calls every hook with the level, tag, message and throwable. Hooks
 * sit in a copy-on-write list, so they can be added from any thread while logging runs.
 */
package logging

import android.util.Log
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Writes through android.util.Log and the hooks; messages below the level are dropped.
 */
class Logger(private val level: LogLevel) {
    private val hooks = CopyOnWriteArrayList<(LogLevel, String, String, Throwable?) -> Unit>()

    fun addHook(hook: (LogLevel, String, String, Throwable?) -> Unit) {
        hooks.add(hook)
    }

    fun debug(tag: String, msg: String) = log(LogLevel.DEBUG, tag, msg, null)

    fun info(tag: String, msg: String) = log(LogLevel.INFO, tag, msg, null)

    fun warn(tag: String, msg: String) = log(LogLevel.WARN, tag, msg, null)

    fun error(tag: String, msg: String, throwable: Throwable? = null) = log(LogLevel.ERROR, tag, msg, throwable)

    private fun log(msgLevel: LogLevel, tag: String, msg: String, throwable: Throwable?) {
        // Compares by enum order: with level INFO, DEBUG is dropped while INFO, WARN and ERROR
        // pass.
        if (msgLevel < level) {
            return
        }
        Log.println(msgLevel.priority, tag, if (throwable == null) msg else msg + "\n" + Log.getStackTraceString(throwable))
        // Hooks receive the bare message, without the stack trace appended above, and get the
        // throwable separately.
        hooks.forEach { it(msgLevel, tag, msg, throwable) }
    }
}
