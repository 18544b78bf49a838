/*
 * Names storage per appId: appId "example" gives preferences named "httpdns_prefs_example", while
 * the database name is the same for every appId.
 */
package appinfo

import android.content.Context
import logging.Logger

class AppStorageInfo(val context: Context, val logger: Logger, private val appId: String) {

    /** The preferences' name carries the appId. */
    fun prefsName() = "httpdns_prefs_$appId"

    fun dbName() = "httpdns.db"
}
