/*
 * Builds a HeyCenter around an OkHttpClient.Builder from a HeyConfig and wires the network
 * features the config turns on. The synchronous part sets up the logger, services, app-scoped
 * SharedPreferences, config store, DNS database, stat helper, IPv6 switcher, trace interceptor and
 * DNS controller, in that order. Cloud configuration is then built as a task on the IO pool, and
 * each per-product logic cache is registered and bound to it there. Those components can therefore
 * appear after build has returned. getCloudConfig reads the RequestHandler service, so build
 * registers that service before it schedules the task.
 */
package com.heytap.nearx.okhttp.extension

import android.content.Context
import android.content.SharedPreferences

import app.request.ComponentRegistry
import app.request.DetectListener
import app.request.HttpDnsComponent
import app.request.PackageInfoProvider
import app.request.RequestHandler
import app.request.UnexpectedCallbackHandler
import app.request.UrlParser
import app.request.UserAgentHandler

import com.heytap.nearx.http.detector.NetworkDetectorManager
import com.heytap.nearx.okhttp.TraceSettingCache
import com.heytap.nearx.okhttp.extension.connection.ConnectionConfigLogic
import com.heytap.nearx.okhttp.extension.connection.ConnectionLogicCache
import com.heytap.nearx.okhttp.extension.connection.IConnectionUpdate
import com.heytap.nearx.okhttp.extension.gslbconfig.GslbLogicCache
import com.heytap.nearx.okhttp.extension.gslbconfig.GslbUpdate
import com.heytap.nearx.okhttp.extension.hubble.cloudconfig.HubbleConfigLogic
import com.heytap.nearx.okhttp.extension.hubble.cloudconfig.HubbleLogicCache
import com.heytap.nearx.okhttp.extension.quicconfig.IQuicConfigUpdate
import com.heytap.nearx.okhttp.extension.quicconfig.QuicConfigLogic
import com.heytap.nearx.okhttp.extension.quicconfig.QuicConfigLogicCache
import com.heytap.nearx.okhttp.extension.request.OKHttpRequestHandler
import com.heytap.nearx.okhttp.extension.retry.RetryLogic
import com.heytap.nearx.okhttp.extension.retry.RetryLogicCache
import com.heytap.nearx.okhttp.extension.retry.RetryUpdate
import com.heytap.nearx.okhttp.extension.timeouts.ITimeoutsUpdate
import com.heytap.nearx.okhttp.extension.timeouts.TimeoutsLogic
import com.heytap.nearx.okhttp.extension.timeouts.TimeoutsLogicCache
import com.heytap.nearx.okhttp.extension.tlsreuse.TlsConfigCache
import com.heytap.nearx.okhttp.extension.tlsreuse.TlsConfigLogic
import com.heytap.nearx.okhttp.extension.util.HttpDetector
import com.heytap.nearx.okhttp.extension.util.HttpUrlParse
import com.heytap.nearx.okhttp.extension.weaknetdetect.cloudconfig.WeakNetLogic
import com.heytap.nearx.okhttp.extension.weaknetdetect.cloudconfig.WeakNetLogicCache
import com.heytap.nearx.okhttp.trace.AppTraceInterceptor
import com.heytap.nearx.okhttp.trace.SettingUpdate
import okhttp3.OkHttpClient
import okhttp3.internal.Version
import com.heytap.nearx.tangramconfig.CloudConfig
import com.heytap.nearx.tangramconfig.CloudEnvironment
import com.heytap.nearx.tangramconfig.CloudParser
import com.heytap.nearx.tangramconfig.params.CloudConfigParams
import com.heytap.nearx.taphttp.core.HeyCenter
import com.heytap.nearx.taphttp.statitics.HttpStatConfig
import com.heytap.nearx.taphttp.statitics.HttpStatHelper
import com.heytap.nearx.taphttp.statitics.TrackException

import logging.LogLevel
import logging.Logger

import utils.HashUtil
import util.HostUtils

import db.DatabaseHelper
import dns.DnsConfigController

import httpdns.ApiEnvironment
import httpdns.EnvSwitcher
import env.HttpDnsEnv

import ipswitch.IpSwitcher

import control.ControlUpdate

import appinfo.AppStorageInfo
import appinfo.ContextService
import appinfo.HeyConfigStore

import netlog.NetLogUtil

import trace.SegmentTraceInterceptor

object HeyCenterHelper {
    private const val GSLB = "GSLB"
    private const val RETRY_URL = "RetryUrl"
    private const val HUBBLE_CONFIG = "HubbleConfig"
    private const val WEAK_NET_DETECT_APP_RUNNING = "WeakNetDetect_AppRunningDetect"
    private const val WEAK_NET_DETECT_APP_BACK_RUNNING = "WeakNetDetect_AppBackRunningDetect"
    private const val TLS_REUSE_CONFIG = "TlsReuseConfig"

    /**
     * Starts a CloudConfig builder carrying the product id, environment, log level, channel, build
     * number, region, sampling hook and listener hook; getCloudConfig registers the update types
     * and calls build on it.
     */
    private fun getCloudConfigBuilder(productId: String,
                                      region: String,
                                      apiEnv: ApiEnvironment,
                                      channelId: String,
                                      buildNum: String,
                                      logLevel: LogLevel,
                                      heyCenter: HeyCenter,
                                      httpStatConfig: HttpStatConfig): CloudConfig.Builder {

        // Looks up the RequestHandler that build registered with HeyCenter.addService before
        // scheduling the cloud task.
        val client = CloudClient((HeyCenter.getService(RequestHandler::class.java) as RequestHandler))

        return CloudConfig.Builder()
                .productId(productId)
                .parser(CloudParser())
                .environment(if (EnvSwitcher.isTest(apiEnv)) CloudEnvironment.TEST else CloudEnvironment.RELEASE)
                .logLevel(logLevel)
                .params(CloudConfigParams(channelId, buildNum, region))
                .sampler(SampleHook(httpStatConfig), httpStatConfig.sampleRatio)
                .listener(ListenerHook(heyCenter))
    }

    /**
     * Returns null when cloudProductId is blank. Otherwise it builds a CloudConfig and attaches a
     * response header interceptor and a request header handle bound to it. build calls this on the
     * IO pool.
     */
    private fun getCloudConfig(heyCenter: HeyCenter, config: HeyConfig): CloudConfig? {
        val iPv6Config = config.iPv6Config
        val appTraceConfig = config.appTraceConfig
        val statConfig = config.statConfig
        val apiEnv = config.apiEnv
        val productId = config.cloudProductId
        val region = config.cloudRegion
        val logLevel = config.logLevel
        val channelId = config.channelId
        val buildNum = config.builderNum
        var result: CloudConfig? = null
        // isNotBlank rejects whitespace too, so a product id of "  " yields no cloud config and no
        // header hooks.
        if (productId.isNotBlank()) {
            val cloudConfigBuilder = getCloudConfigBuilder(productId, region, apiEnv, channelId, buildNum,logLevel, heyCenter, statConfig)
            // ControlConfig carries the IPv6 and trace settings, and the seven update interfaces
            // listed here are the ones the built config serves.
            cloudConfigBuilder.registerUpdates(ControlConfig(iPv6Config, appTraceConfig),
                            ControlUpdate::class.java,
                            SettingUpdate::class.java,
                            RetryUpdate::class.java,
                            GslbUpdate::class.java,
                            ITimeoutsUpdate::class.java,
                            IConnectionUpdate::class.java,
                            IQuicConfigUpdate::class.java)
            result = cloudConfigBuilder.build(heyCenter.context)
        }
        // The header hooks are only added when a config exists, so a HeyCenter with a blank
        // product id never gets them.
        result?.let {
            heyCenter.addResponseHeaderInterceptors(ResponseHeaderInterceptor(productId, it))
            heyCenter.addRequestHeaderHandle(RequestHeaderHandle(it))
        }
        return result
    }

    /**
     * Returns null for a null config or when the preferences cannot be opened, and throws
     * IllegalArgumentException when the context is null. The returned HeyCenter is usable at once,
     * but the cloud-driven components register later, on the IO pool.
     */
    fun build(builder: OkHttpClient.Builder, config: HeyConfig?): HeyCenter? {
        config ?: return null
        if (config.context == null) {
            throw IllegalArgumentException("ensure you have set" +
                    " correct application Context !!")
        }
        // The hook is attached before HeyCenter is created, so every init log, including the
        // config dump below, passes through it.
        val logger=Logger(config.logLevel).apply {
            config.logHook?.let { addHook(it) }
        }
        val heyCenter = HeyCenter(config.context, logger)
        logger.debug("Nebula init", "config is $config")
        // These services go through the HeyCenter type, while components further down use
        // regComponent on this instance.
        HeyCenter.addService(UrlParser::class.java, HttpUrlParse())
        HeyCenter.addService(RequestHandler::class.java, OKHttpRequestHandler(config.dnsTimeConfig))
        val storageInfo: AppStorageInfo = AppStorageInfo(config.context, logger, config.appId)
        val preferences: SharedPreferences
        // If the preferences cannot be opened, the encoded message is logged and init stops with
        // null, after the two services above have already been added.
        try {
            preferences = config.context.getSharedPreferences(storageInfo.prefsName(), Context.MODE_PRIVATE)
        } catch (e: Throwable) {
            logger.error("Nebula init", HostUtils.encode(e.message))
            return null
        }
        HeyCenter.addService(PackageInfoProvider::class.java, ContextService(config.context, logger))
        val configStore = HeyConfigStore(config.context,
                logger,
                HostUtils.encode(config.heyTapId),
                config.allUseGlsbKey,
                preferences)
        heyCenter.regComponent(ComponentRegistry::class.java, configStore)
        // The suffix separates per-app databases: appId "abc" gives "_abc", and an empty appId
        // gives an empty suffix with no underscore.
        val suffix = if (!config.appId.isEmpty()) {
            "_" + config.appId
        } else {
            config.appId
        }
        // init dns db
        val databaseHelper = DatabaseHelper.create(config.context, heyCenter.logger, storageInfo.dbName(), suffix)
        // init http stat
        if (config.statConfig.enable) {
            val httpStatHelper = HttpStatHelper(heyCenter, config.statConfig, preferences, configStore)
            heyCenter.regComponent(HttpStatHelper::class.java, httpStatHelper)
        }
        // A configured thread pool takes precedence over HeyCenter.IOExcPool; the same pool runs
        // both the DNS task and the cloud config task.
        val ioExcPool = config.threadPool ?: HeyCenter.IOExcPool
        // init ipSwitcher
        val ipSwitcher = IpSwitcher.get()
        // The switcher is only attached when the flag is set, and the cloud task checks the same
        // flag before updating it with IPv6 settings.
        if (config.iPv6Config.useIpv6Switcher) {
            ipSwitcher.attach(heyCenter)
        }
        var appTraceInterceptor: SegmentTraceInterceptor? = null
        // Any AppTraceInterceptor already on the builder is removed first, so building twice with
        // one builder leaves a single trace interceptor wrapping the new segment interceptor.
        if (config.appTraceConfig.isEnabled()) {
            val settingStore = TraceSettingCache.get(config.cloudProductId, logger)
            appTraceInterceptor = SegmentTraceInterceptor(settingStore)
            with(builder.interceptors()) {
                val iterator = iterator()
                while (iterator.hasNext()) {
                    val next = iterator.next()
                    if (next is AppTraceInterceptor) {
                        iterator.remove()
                    }
                }
            }
        builder.addInterceptor(AppTraceInterceptor(logger, appTraceInterceptor))
        }
        // The DNS controller is created when either HTTP DNS or the external DNS config is
        // enabled, and it receives the trace interceptor, which is null when tracing is off.
        if (config.httpDnsConfig.isHttpDnsEnabled() || config.extDnsConf.isEnabled()) {
            val dnsController = DnsConfigController(
                    heyCenter,
                    HttpDnsEnv(config.apiEnv, config.httpDnsConfig.getDomain()),
                    config.httpDnsConfig,
                    config.extDnsConf,
                    databaseHelper,
                    preferences,
                    appTraceInterceptor,
                    ioExcPool
            )
            // Prefetch runs only when HashUtil.isEnabled() is true, while NetLogUtil setup runs in
            // the same task either way, but only when a DNS option is on.
            ioExcPool.execute {
                if (HashUtil.isEnabled()) {
                    dnsController.prefetch()
                }
                NetLogUtil.setup(config.context, logger)
            }
            // The controller is registered right away, possibly before its prefetch task has run.
            heyCenter.regComponent(HttpDnsComponent::class.java, dnsController)
        }

        // cloud config and net detect
        ioExcPool.execute {
            Thread.currentThread().name = "HeyCenterHelper"

            // This is null for a blank product id, which is why most steps below also check
            // cloudConfig != null.
            val cloudConfig = getCloudConfig(heyCenter, config)

            // ipv6 cloudConfig
            if (config.iPv6Config.useIpv6Switcher && cloudConfig != null) {
                ipSwitcher.updateIpv6(cloudConfig, heyCenter, config.cloudProductId)
            }

            // app trace cloudConfig
            if (config.appTraceConfig.isEnabled() && cloudConfig != null) {
                TraceSettingCache.get(config.cloudProductId, logger).setCloudControl(cloudConfig)
            }

            // net detect
            if (config.enableNetDetect) {
                try {
                    // With a blank product id, cloudConfig is null here, so the assertion throws
                    // and the catch below skips detection. In that case neither the detector nor
                    // the listener is registered.
                    val detectManager = HttpDetector.create(config.context, config.cloudProductId, cloudConfig!!)
                    heyCenter.regComponent(NetworkDetectorManager::class.java, detectManager)
                    config.detectListener?.let {
                        heyCenter.regComponent(DetectListener::class.java, it)
                    }
                } catch (e: Throwable) { }
            }

            // Connection CloudConfig
            if (config.cloudProductId.isNotBlank() && cloudConfig != null) {
                // Each cache is keyed by product id. Connection, timeouts, QUIC and TLS logic are
                // registered through the HeyCenter type, while retry, Hubble and weak-net logic go
                // on this instance.
                ConnectionLogicCache.get(config.cloudProductId).apply {
                    HeyCenter.addService(ConnectionConfigLogic::class.java, this)
                    setCloudConfigCtrl(cloudConfig, config, logger)
                }
            }
            // Timeouts CloudConfig
            if (config.cloudProductId.isNotBlank() && cloudConfig != null) {
                TimeoutsLogicCache.get(config.cloudProductId).apply {
                    HeyCenter.addService(TimeoutsLogic::class.java, this)
                    setCloudConfigCtrl(cloudConfig, config, logger)
                }
            }

            // QuicConfig cloudConfig
            if (config.cloudProductId.isNotBlank() && cloudConfig != null) {
                QuicConfigLogicCache.get(config.cloudProductId).apply {
                    HeyCenter.addService(QuicConfigLogic::class.java, this)
                    // QUIC logic is bound with the application context rather than the whole
                    // HeyConfig, unlike the connection and timeout logic.
                    setCloudConfigCtrl(cloudConfig, config.context, logger)
                }
            }

            // GSLB cloudConfig
            if (config.cloudProductId.isNotBlank()) {
                // GSLB and retry check only for a non-blank product id, which is the same
                // condition under which getCloudConfig built a config.
                GslbLogicCache.get(config.cloudProductId).setCloudConfigCtrl(cloudConfig!!, heyCenter)
            }

            // retryUrl cloudConfig
            if (config.cloudProductId.isNotBlank()) {
                RetryLogicCache.get(config.cloudProductId).apply {
                    // Retry logic is registered on the instance before it is bound to the cloud
                    // config.
                    heyCenter.regComponent(RetryLogic::class.java, this)
                }.setCloudConfigCtrl(cloudConfig!!)
            }
            //Hubble cloudConfig
            if (config.cloudProductId.isNotBlank() && cloudConfig != null) {
                HubbleLogicCache.get(config.cloudProductId).apply {
                    heyCenter.regComponent(HubbleConfigLogic::class.java, this)
                }.setCloudConfigCtrl(cloudConfig, heyCenter)
            }
            //WeakNetLogic cloudConfig
            if (config.cloudProductId.isNotBlank() && cloudConfig != null) {
                WeakNetLogicCache.get(config.cloudProductId).apply {
                    heyCenter.regComponent(WeakNetLogic::class.java, this)
                }.setCloudConfigCtrl(cloudConfig, heyCenter)
            }

            //Tls reuse cloudConfig
            if (config.cloudProductId.isNotBlank() && cloudConfig != null) {
                TlsConfigCache.get(config.cloudProductId).apply {
                    HeyCenter.addService(TlsConfigLogic::class.java, this)
                }.setCloudConfigCtrl(cloudConfig, config.context, logger)
            }

            // exception collector
            if (config.enableCollector)
                // The exception collector is set up last in the task, tagged with
                // HttpStatHelper.APP_CODE.
                TrackException.initExceptionProcess(config.context, HttpStatHelper.APP_CODE)
        }

        // A null or empty defUserAgent falls back to OkHttp's Version.userAgent(). This runs on
        // the caller's thread, so it may finish before the cloud task does.
        UserAgentHandler.setUserAgent(heyCenter, if (config.defUserAgent.isNullOrEmpty()) Version.userAgent() else config.defUserAgent)

        // The unexpected-call callback is only set when the config supplies one.
        config.unexpectedCallback?.let {
            UnexpectedCallbackHandler.setCallback(heyCenter, it)
        }
        // The instance is returned without waiting for the pool task, so cloud-driven components
        // and the net detector may still be missing at this point.
        return heyCenter
    }
}
