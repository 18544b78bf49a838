/*
 * Keeps one cache per product id in a concurrent map. getOrPut may run the constructor twice under
 * a race, but only one instance is kept. For an id that already exists, the logger of a later call
 * is ignored. The sampling ratio is fixed at 100.
 */
package com.heytap.nearx.okhttp

import com.heytap.nearx.tangramconfig.g_2
import common.CloudCtrlHolder
import logging.Logger
import trace.SettingsStore
import java.util.concurrent.ConcurrentHashMap

class TraceSettingCache private constructor(val productId: String, val logger: Logger) : CloudCtrlHolder(), SettingsStore {
    private val samplingRatio = 100

    override fun getSamplingRatio() = samplingRatio

    fun setCloudControl(cloudConfig: g_2) = keep(cloudConfig)

    companion object {
        private val caches = ConcurrentHashMap<String, TraceSettingCache>()

        fun get(productId: String, logger: Logger): TraceSettingCache =
            caches.getOrPut(productId) { TraceSettingCache(productId, logger) }
    }
}
