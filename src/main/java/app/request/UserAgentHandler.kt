/*
 * Process-wide concurrent map holding one user agent per HeyCenter; a later call for the same
 * instance replaces the earlier value.
 */
package app.request

import com.heytap.nearx.taphttp.core.HeyCenter
import java.util.concurrent.ConcurrentHashMap

object UserAgentHandler {
    val userAgents = ConcurrentHashMap<HeyCenter, String>()

    fun setUserAgent(heyCenter: HeyCenter, userAgent: String) {
        userAgents[heyCenter] = userAgent
    }
}
