/*
 * Levels in ascending order; comparisons follow declaration order, and priority maps each level
 * onto android.util.Log.
 */
package logging

import android.util.Log

enum class LogLevel(val priority: Int) {
    DEBUG(Log.DEBUG),
    INFO(Log.INFO),
    WARN(Log.WARN),
    ERROR(Log.ERROR)
}
