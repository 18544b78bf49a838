/*
 * Bundles what the DNS code needs from the device: the context, logger, prefs, I/O executor and a
 * DeviceInfo. It also keeps the GSLB key in the prefs, so the key survives restarts and is shared
 * by every instance over the same prefs.
 */
package env

import android.content.Context
import android.content.SharedPreferences
import logging.Logger
import java.util.concurrent.Executor

class DeviceResource(
    val context: Context,
    private val logger: Logger,
    private val prefs: SharedPreferences,
    private val ioExecutor: Executor
) {
    private val deviceInfo = DeviceInfo(context)

    fun getSharedPreferences() = prefs

    fun getLogger() = logger

    fun getDeviceInfo() = deviceInfo

    fun getIoExecutor() = ioExecutor

    fun getGslbKey(): String? = prefs.getString(GSLB_KEY, null)

    /** A null or empty key leaves the kept one. */
    fun setGslbKey(key: String?) {
        // This check means a response without a key cannot wipe a key already stored.
        if (!key.isNullOrEmpty()) {
            prefs.edit().putString(GSLB_KEY, key).apply()
        }
    }

    /** The value sent as TAP-GSLB. */
    fun gslbValue(basePath: String): String? = getGslbKey()

    companion object {
        private const val GSLB_KEY = "gslb_key"
    }
}
