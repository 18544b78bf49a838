/*
 * Carries client settings together with a SharedPreferences instance. region() reads the "region"
 * key on every call, so a value written later is seen.
 */
package appinfo

import android.content.Context
import android.content.SharedPreferences
import app.request.ComponentRegistry
import logging.Logger

class HeyConfigStore(
    val context: Context,
    val logger: Logger,
    val heyTapId: String,
    val allUseGlsbKey: Boolean,
    private val prefs: SharedPreferences
) : ComponentRegistry {

    /** The region kept in the preferences, null when none. */
    override fun region(): String? = prefs.getString("region", null)
}
