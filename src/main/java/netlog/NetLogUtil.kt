/*
 * Process-wide holder filled by setup(); both fields stay null until it runs and are volatile for
 * readers on other threads.
 */
package netlog

import android.content.Context
import logging.Logger

/**
 * Keeps the context and logger for later logs.
 */
object NetLogUtil {
    @Volatile
    var context: Context? = null

    @Volatile
    var logger: Logger? = null

    fun setup(context: Context, logger: Logger) {
        this.context = context
        this.logger = logger
    }
}
