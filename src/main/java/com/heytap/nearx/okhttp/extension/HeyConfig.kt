/*
 * Holds options as constructor values, with no logic of its own. HeyConfig and the small config
 * types are data classes, so they compare by all fields, and copy() makes variants such as
 * copy(apiEnv = ApiEnvironment.TEST).
 */
package com.heytap.nearx.okhttp.extension

import android.content.Context
import app.request.DetectListener
import com.heytap.nearx.taphttp.statitics.HttpStatConfig
import env.DnsConfig
import httpdns.ApiEnvironment
import logging.LogLevel
import java.util.concurrent.ExecutorService

/**
 * What HeyCenterHelper.build reads; all but the context have defaults.
 */
data class HeyConfig(
    val context: Context?,
    val logLevel: LogLevel = LogLevel.WARN,
    val logHook: ((LogLevel, String, String, Throwable?) -> Unit)? = null,
    val appId: String = "",
    val heyTapId: String? = null,
    val allUseGlsbKey: Boolean = false,
    val statConfig: HttpStatConfig = HttpStatConfig(),
    val threadPool: ExecutorService? = null,
    val iPv6Config: IPv6Config = IPv6Config(),
    val appTraceConfig: AppTraceConfig = AppTraceConfig(),
    val httpDnsConfig: DnsConfig = DnsConfig(),
    val extDnsConf: ExtDnsConf = ExtDnsConf(),
    val dnsTimeConfig: DnsTimeConfig = DnsTimeConfig(),
    val apiEnv: ApiEnvironment = ApiEnvironment.RELEASE,
    val cloudProductId: String = "",
    val cloudRegion: String = "",
    val channelId: String = "",
    val builderNum: String = "",
    val enableNetDetect: Boolean = false,
    val detectListener: DetectListener? = null,
    val enableCollector: Boolean = false,
    val defUserAgent: String? = null,
    val unexpectedCallback: Any? = null
)

data class IPv6Config(val useIpv6Switcher: Boolean = false)

/**
 * enable is private, so callers read it through isEnabled; it still takes part in equals and copy.
 */
data class AppTraceConfig(private val enable: Boolean = false) {
    fun isEnabled() = enable
}

/**
 * Same shape as AppTraceConfig: a private flag read through isEnabled.
 */
data class ExtDnsConf(private val enable: Boolean = false) {
    fun isEnabled() = enable
}

/** Timeouts in milliseconds for DNS requests that set none. */
data class DnsTimeConfig(val connectTimeout: Int = 10000, val readTimeout: Int = 10000, val writeTimeout: Int = 10000)

/**
 * Bundles an IPv6Config and an AppTraceConfig into one value.
 */
data class ControlConfig(val iPv6Config: IPv6Config, val appTraceConfig: AppTraceConfig)
