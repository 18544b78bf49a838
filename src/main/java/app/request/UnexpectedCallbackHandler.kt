/*
 * Process-wide concurrent map holding one callback per HeyCenter; setting a callback again for the
 * same instance replaces the earlier one.
 */
package app.request

import com.heytap.nearx.taphttp.core.HeyCenter
import java.util.concurrent.ConcurrentHashMap

object UnexpectedCallbackHandler {
    val callbacks = ConcurrentHashMap<HeyCenter, Any>()

    fun setCallback(heyCenter: HeyCenter, callback: Any) {
        callbacks[heyCenter] = callback
    }
}
