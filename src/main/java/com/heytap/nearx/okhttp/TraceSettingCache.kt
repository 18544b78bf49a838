package com.heytap.nearx.okhttp

import com.heytap.nearx.tangramconfig.g_2
import logging.Logger
import trace.SettingsStore
import java.util.concurrent.ConcurrentHashMap

class TraceSettingCache private constructor(val productId: String, val logger: Logger) : SettingsStore {
    @Volatile
    private var samplingRatio = 100

    @Volatile
    private var cloudConfig: g_2? = null

    override fun getSamplingRatio() = samplingRatio

    fun setCloudControl(cloudConfig: g_2) {
        this.cloudConfig = cloudConfig
    }

    companion object {
        private val caches = ConcurrentHashMap<String, TraceSettingCache>()

        fun get(productId: String, logger: Logger): TraceSettingCache =
            caches.getOrPut(productId) { TraceSettingCache(productId, logger) }
    }
}
