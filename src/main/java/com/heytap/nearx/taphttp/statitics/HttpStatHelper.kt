/*
 * Each HttpDNS outcome is reported only when stats are enabled and a random draw passes
 * sampleRatio. A report that passes becomes a single INFO line under TAG on the HeyCenter's
 * logger, where logger hooks can collect it.
 */
package com.heytap.nearx.taphttp.statitics

import android.content.SharedPreferences
import appinfo.HeyConfigStore
import com.heytap.nearx.taphttp.core.HeyCenter
import kotlin.random.Random

/**
 * Writes sampled events to the HeyCenter's logger.
 */
class HttpStatHelper(
    val heyCenter: HeyCenter,
    val statConfig: HttpStatConfig,
    val prefs: SharedPreferences,
    val configStore: HeyConfigStore
) {
    fun reportHttpDns(success: Boolean, host: String, ip: String, region: String, networkName: String, appId: String, msg: String) {
        // Random.nextInt(100) gives 0..99, so a ratio of 100 keeps every event, 30 keeps draws
        // 0..29 (about 30%), and 0 or less keeps none.
        if (!statConfig.enable || Random.nextInt(100) >= statConfig.sampleRatio) {
            return
        }
        heyCenter.logger.info(TAG, "httpdns success=$success host=$host ip=$ip region=$region" +
                " network=$networkName appId=$appId msg=$msg")
    }

    companion object {
        const val TAG = "HttpStat"
        const val APP_CODE = 1
    }
}
