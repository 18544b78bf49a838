/*
 * A single process-wide IpSwitcher, reached through get(), registers itself on a HeyCenter. It
 * holds the Provider that answers IP scores, penalties and per-host strategies. updateIpv6 builds
 * a HostConfigManager from the cloud config, loads its strategies, and then publishes it as the
 * provider.
 */
package ipswitch

import com.heytap.nearx.tangramconfig.g_2
import com.heytap.nearx.taphttp.core.HeyCenter
import obsalor.HostConfigManager

/**
 * One per process; its provider answers the IP strategies and scores.
 */
class IpSwitcher private constructor() {

    interface Provider {
        fun getIpScore(ip: String): Int

        fun penalizeIp(ip: String)

        fun getStrategy(host: String, sync: Boolean): String
    }

    /**
     * Null until the first updateIpv6; volatile, so other threads see each replacement.
     */
    @Volatile
    var provider: Provider? = null
        private set

    fun attach(heyCenter: HeyCenter) {
        heyCenter.regComponent(IpSwitcher::class.java, this)
    }

    fun updateIpv6(cloudConfig: g_2, heyCenter: HeyCenter, productId: String) {
        heyCenter.logger.debug("IpSwitcher", "load ip strategies of $productId")
        // apply runs loadStrategies before the assignment, so provider is set only after
        // loadStrategies returns.
        provider = HostConfigManager(heyCenter, cloudConfig).apply { loadStrategies() }
    }

    companion object {
        private val instance = IpSwitcher()

        fun get() = instance
    }
}
