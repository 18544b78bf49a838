/*
 * Puts a logging step in front of whatever default uncaught-exception handler was installed
 * before, so each crash is logged and still reaches that handler.
 */
package com.heytap.nearx.taphttp.statitics

import android.content.Context
import android.util.Log

object TrackException {
    /** Logs an uncaught exception with the app code, then hands it on to the previous handler. */
    fun initExceptionProcess(context: Context, appCode: Int) {
        // Captured before it is replaced; when it is null, the crash is only logged.
        val previous = Thread.getDefaultUncaughtExceptionHandler()
        Thread.setDefaultUncaughtExceptionHandler { thread, throwable ->
            Log.e("TrackException", "uncaught in ${context.packageName}, app code $appCode", throwable)
            previous?.uncaughtException(thread, throwable)
        }
    }
}
