/*
 * Keeps an in-memory map from host to strategy string and serves it, plus per-IP scores, through
 * IpSwitcher.Provider. loadStrategies subscribes once to the entity stream from HostEntityProvider
 * and merges each non-empty emission into the map. A syncLocalHosts call made before any
 * strategies arrive is deferred through pendingSync and rerun by the subscription callback. IP
 * scores are kept per (ip, region) pair and are only ever lowered.
 */
package obsalor

import app.request.ComponentRegistry
import com.heytap.nearx.tangramconfig.g_2
import com.heytap.nearx.tangramconfig.i.g
import com.heytap.nearx.taphttp.core.HeyCenter
import logging.Logger
import util.HostUtils
import ipswitch.IpSwitcher
import java.util.concurrent.ConcurrentHashMap

/**
 * Manages ip strategy configurations
 */
class HostConfigManager(
    val heyCenter: HeyCenter,
    val cloudConfigCtrl: g_2
) : IpSwitcher.Provider {
    private val TAG = "HostConfigManager"

    private val logger: Logger by lazy { heyCenter.logger }

    private val entityProvider: HostEntityProvider by lazy {
        cloudConfigCtrl.b(HostEntityProvider::class.java)
    }

    @Volatile
    private var isSubscribed = false

    private var pendingSync = false

    private var hostStrategies: ConcurrentHashMap<String, String> = ConcurrentHashMap()

    /**
     * Double-checked guard: the unlocked read skips the lock on repeat calls, and the locked
     * recheck lets only one caller subscribe. The flag is set before subscribing, so a failed
     * subscription is never retried.
     */
    fun loadStrategies() {
        if (isSubscribed) {
            return
        }
        synchronized(this) {
            if (isSubscribed) {
                return
            }
            isSubscribed = true
        }
        logger.info(TAG, "load ip strategy configs from db..")
        entityProvider.observeHostEntities()
            .a(g.a.a()).b {
                // Empty emissions are ignored. Entries are merged, not replaced, so hosts absent
                // from a later emission keep their old strategy. This locks the same monitor as
                // the @Synchronized syncLocalHosts.
                if (it.isNotEmpty()) synchronized(this) {
                    it.forEach { entity ->
                        hostStrategies[entity.host] = entity.strategy
                    }
                    logger.debug(TAG, "list of strategy is $hostStrategies")
                    // Reruns a sync that was deferred earlier because the map was still empty.
                    if (pendingSync) {
                        syncLocalHosts()
                    }
                }
            }
    }

    @Synchronized
    fun syncLocalHosts() : Boolean {
        // With no strategies loaded yet, this returns false and leaves pendingSync set, so the
        // observer runs the sync once data lands.
        if (hostStrategies.isEmpty()) {
            pendingSync = true
            return false
        }
        logger.info(TAG, "sync local hosts ip strategy..")
        pendingSync = false
        cloudConfigCtrl.r()
        return true
    }

    private fun ipKey(ip: String): Pair<String, String> {
        // The same IP gets an independent score for each region reported by ComponentRegistry.
        val region = heyCenter.getComponent(ComponentRegistry::class.java)?.region()
        return Pair(ip, HostUtils.nonNull(region))
    }

    private val ipScores = ConcurrentHashMap<Pair<String, String>, Float>()

    /**
     * Truncates toward zero. One penalty gives -0.3 and reports 0, while four give -1.2 and report
     * -1. An unseen IP scores 0.
     */
    override fun getIpScore(ip: String): Int {
        return (ipScores[ipKey(ip)] ?: 0f).toInt()
    }

    override fun penalizeIp(ip: String) {
        val key = ipKey(ip)
        // compute keeps the read-modify-write atomic when penalties arrive concurrently.
        ipScores.compute(key) { _, v -> (v ?: 0f) - 0.3f }
    }

    override fun getStrategy(host: String, sync: Boolean): String {
        if (host.isBlank()) {
            return "default"
        }
        // A blank or unknown host yields "default". A deferred sync does not wait, so the answer
        // reflects the map as it is now.
        if (sync) {
            syncLocalHosts()
        }
        return hostStrategies[host] ?: "default"
    }

}
