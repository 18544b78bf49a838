/*
 * Builds the HttpDNS objects for one HeyCenter in a fixed order. First comes a DeviceResource over
 * the prefs and executor. Next a DnsServerHostManager uses it together with the database and the
 * center's HttpStatHelper. Last, a DnsResolver is built over the manager and the device resource.
 * The controller implements HttpDnsComponent, and the resolver and manager are reached through it.
 */
package dns

import android.content.SharedPreferences
import app.dns.DnsResolver
import app.dns.DnsServerHostManager
import app.request.HttpDnsComponent
import com.heytap.nearx.okhttp.extension.ExtDnsConf
import com.heytap.nearx.taphttp.core.HeyCenter
import com.heytap.nearx.taphttp.statitics.HttpStatHelper
import db.DatabaseHelper
import env.DeviceResource
import env.DnsConfig
import env.HttpDnsEnv
import trace.TraceInterceptor
import java.util.concurrent.Executor

/**
 * Joins the DNS side to a HeyCenter: one device resource, one server host manager and one resolver.
 */
class DnsConfigController(
    val heyCenter: HeyCenter,
    val env: HttpDnsEnv,
    val dnsConfig: DnsConfig,
    val extDnsConf: ExtDnsConf,
    databaseHelper: DatabaseHelper,
    prefs: SharedPreferences,
    traceInterceptor: TraceInterceptor?,
    executor: Executor
) : HttpDnsComponent {
    val deviceResource = DeviceResource(heyCenter.context, heyCenter.logger, prefs, executor)

    /**
     * Property initializers run top to bottom, so deviceResource must stay declared above this
     * line.
     */
    val serverHostManager = DnsServerHostManager(env, dnsConfig, deviceResource, databaseHelper,
        heyCenter.getComponent(HttpStatHelper::class.java))

    val dnsResolver = DnsResolver(env, heyCenter.logger, traceInterceptor, serverHostManager, deviceResource)

    /** Asks for the domain's server hosts, which starts the background fetch when none are stored. */
    fun prefetch() {
        serverHostManager.resolveServerHosts(env.domain)
    }
}
