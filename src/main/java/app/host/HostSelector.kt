/*
 * Makes a weighted random choice among server host entries, counting any weight below 1 as 1.
 */
package app.host

import com.heytap.httpdns.serverHost.ServerHostInfo
import kotlin.random.Random

object HostSelector {
    /** Picks one entry, weighted by its weight (at least 1); null when there is none. */
    fun select(hosts: List<ServerHostInfo>): ServerHostInfo? {
        if (hosts.isEmpty()) {
            return null
        }
        // Weights 3, 0 and 2 count as 3, 1 and 2, for a total of 6. A draw of 0–2 picks the first
        // entry, 3 the second, and 4–5 the third.
        var draw = Random.nextInt(hosts.sumOf { maxOf(it.weight, 1) })
        return hosts.first {
            draw -= maxOf(it.weight, 1)
            draw < 0
        }
    }
}
