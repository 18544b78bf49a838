/*
 * Keeps the list of server hosts for the configured domain. resolveServerHosts reads entries
 * through a HostCache backed by the database, sorts them with partitionHosts, and answers from
 * that cache. When the answer is expired or empty and refresh is enabled, refreshExpiredHosts
 * checks a per-host deadline in shared preferences and schedules fetchGuarded on the IO executor,
 * which allows one requestServerHosts call per host at a time. requestServerHosts fetches a
 * line-based list and parses each line with parseServerHost. It then writes the entries to the
 * cache and database and moves the deadline to the earliest entry expiry.
 */
package app.dns

import com.heytap.httpdns.serverHost.ServerHostInfo
import com.heytap.nearx.tangramconfig.h.c
import com.heytap.nearx.tangramconfig.h.d
import com.heytap.nearx.taphttp.core.HeyCenter
import com.heytap.nearx.taphttp.statitics.HttpStatHelper
import common.HostCache
import db.DatabaseHelper
import env.DeviceResource
import env.DnsConfig
import env.HttpDnsEnv
import env.ServerHostStore
import model.HostResult
import app.request.PackageInfoProvider
import app.request.RequestHandler
import app.request.UrlParser
import util.HostUtils
import util.TimeUtils
import java.io.IOException
import java.util.concurrent.CopyOnWriteArraySet

/**
 * Implements ServerHostContainer, so callers get hosts, endpoints, the domain and the configured
 * IP list from one object, all resolved against env.domain.
 */
class DnsServerHostManager(
    val env: HttpDnsEnv,
    val dnsConfig: DnsConfig,
    val deviceResource: DeviceResource,
    val databaseHelper: DatabaseHelper,
    val statHelper: HttpStatHelper?
) : ServerHostContainer {
    /**
     * Holds the refresh deadline under "server_host.expired_at" plus the preset host; like the
     * other lazy fields, it is fetched from deviceResource on first use.
     */
    val prefs
         by lazy {
            deviceResource.getSharedPreferences()
        }

    val logger by lazy {


            deviceResource.getLogger()

    }

    val deviceInfo by lazy {
        deviceResource.getDeviceInfo()
    }

    /**
     * In-memory cache keyed by preset host; resolveServerHosts loads it from the database, and a
     * successful fetch in requestServerHosts overwrites the entry.
     */
    val serverHostCache by lazy {
        HostCache<ServerHostInfo>()
    }

    /**
     * Hosts with a fetch in flight; it is a concurrent set because fetchGuarded runs on IO
     * executor threads.
     */
    val pendingHosts = CopyOnWriteArraySet<String>()

    @Throws(IOException::class)
    fun c.executeRequest(): d {
        val requestHandler = HeyCenter.getService(RequestHandler::class.java)
        return requestHandler!!.doRequest(this)
    }

    /**
     * A null from resolveServerHosts, for an empty domain, a "-" entry or no usable entries,
     * becomes an empty list.
     */
    override fun serverHosts(): List<ServerHostInfo> = resolveServerHosts(domain()) ?: emptyList()

    override fun endpointOf(host: ServerHostInfo): Pair<String, String?>? {
        // Entries whose host is empty or "-" have no endpoint.
        if (host.host.isNullOrEmpty() || host.host == "-") {
            return null
        }
        val hostName = HeyCenter.getService(UrlParser::class.java)?.parse(domain())?.host()
        return Pair("${host.scheme}://${host.host}:${host.port}", hostName)
    }

    override fun domain(): String = env.domain

    override fun ipList(): List<String?> = dnsConfig.ipList

    fun resolveServerHosts(host: String?): List<ServerHostInfo>? {
        if (host.isNullOrEmpty()) {
            return null
        }
        // Entries are matched by host and network type, so a null network type is replaced by the
        // HostUtils fallback.
        val network = HostUtils.emptyIfNull(deviceInfo.getNetworkType())
        // On a cache miss the loader reads the database; a null from it becomes an empty list.
        val cache = serverHostCache.loadWith {
            databaseHelper.getServerHosts(host) ?: emptyList()
        }.forKey(host)

        val hostResult =
            partitionHosts(host, network, cache.get().toMutableList())
        hostResult.getHosts()?.let {
            ServerHostStore.knownHosts.addAll(it.map { it.host }.filterNotNull())
            ServerHostStore.knownHosts.addAll(it.filter { it.scheme != "https" }
                .map { it.presetHost.replace("http://", "") })
        }
        logger.debug(
            "DnsServerHost.Manager",
            "get ip list $host from cache:${hostResult.getHosts()},$hostResult"
        )

        // Refresh is considered only when the result is expired or has no hosts; fresh non-empty
        // results skip it.
        return if (hostResult.isExpired() || hostResult.getHosts().isNullOrEmpty()) {
            if (env.isRefreshEnabled()) {
                // Only schedules work, so the cached answer below is returned without waiting for
                // the fetch.
                refreshExpiredHosts(host)
                // cache missing or expired: refresh in background, answer from cache meanwhile
                if (hostResult.getHosts().isNullOrEmpty()) {
                    // cache empty, wait for server
                    null
                } else if (!hostResult.isExpired()
                    || hostResult.getHosts()!!.none { it.host == "-" }
                ) {
                    // cache expired, return cached result
                    hostResult.getHosts()
                } else {
                    // expired cache holds a "-" entry
                    null
                }
            } else {
                // With refresh disabled, an expired list is returned as it is unless it holds a
                // "-" entry.
                if (hostResult.getHosts()?.any { it.host == "-" } == true) {
                    return null
                }
                hostResult.getHosts()
            }
        } else {
            // Fresh entries: any "-" entry makes the whole answer null.
            if (hostResult.getHosts()?.any { it.host == "-" } == true) {
                return null
            }
            hostResult.getHosts()
        }
    }

    fun partitionHosts(
        host: String,
        network: String,
        cached: MutableList<ServerHostInfo>
    ): HostResult<ServerHostInfo> {
        val hostResult = HostResult<ServerHostInfo>()

        // An empty cache leaves the result as constructed, with hosts and the expiry flag unset
        // here.
        if (cached.isNotEmpty()) {
            val validHosts = mutableListOf<ServerHostInfo>()
            val expiredHosts = mutableListOf<ServerHostInfo>()
            val invalidHosts = mutableListOf<ServerHostInfo>()
            // Only entries matching this host and network are sorted; the others stay in cached
            // and are ignored.
            cached.forEach { serverHost ->
                if (serverHost.isMatched(host, network)) {
                    if (!serverHost.isValid()) {
                        invalidHosts.add(serverHost)
                    } else if (!serverHost.isExpired()) {
                        validHosts.add(serverHost)
                    } else {
                        expiredHosts.add(serverHost)
                    }
                }
            }
            // Invalid entries leave the caller's list, which resolveServerHosts built as a copy
            // with toMutableList, so the cache itself is untouched here.
            invalidHosts.forEach {
                cached.remove(it)
            }
            val hasValidHosts = validHosts.isNotEmpty()
            // Example: two matched entries, one fresh and one expired, give hosts [fresh] with
            // expired false; if both are expired, both are returned with expired true.
            hostResult.setHosts(if (hasValidHosts) validHosts else expiredHosts)
            hostResult.setExpired(!hasValidHosts)
        }
        return hostResult
    }

    fun refreshExpiredHosts(presetHost: String) {
        // A missing key reads as 0, so the first call for a host always schedules a fetch.
        val expiredAt = prefs.getLong("server_host.expired_at" + presetHost, 0L)
        if (expiredAt < TimeUtils.now()) {
            // The network type is read on the calling thread, so entries are tagged with the
            // network seen when the fetch was scheduled.
            val networkType = deviceInfo.getNetworkType()

            deviceResource.getIoExecutor().execute {
                fetchGuarded(presetHost, networkType)
            }
        }
    }

    // skips the request while one for the same host is already running
    fun fetchGuarded(host: String, networkType: String?) {
        // add returns false when the host is already pending, so overlapping refreshes for one
        // host collapse to one request.
        if (pendingHosts.add(host)) {
            requestServerHosts(host, networkType)
            pendingHosts.remove(host)
        }
    }

    fun requestServerHosts(host: String, networkType: String?): List<ServerHostInfo>? {
        val url = (ServerUrls.getBaseUrl(env) + ServerUrls.Path.getServerListPath()
                + "?region=" + env.getRegion())
        val requestBuilder = c.a().a(url)
        // timeoutMs is passed for each of the three values.
        requestBuilder.a(
            timeoutMs,
            timeoutMs,
            timeoutMs
        )
        requestBuilder.a("Connection", "Close")
        val flagHeader = ServerUrls.Header
        requestBuilder.a(flagHeader.getName(), flagHeader.getValue())

        val packageInfoProvider = HeyCenter.getService(PackageInfoProvider::class.java)!!
        requestBuilder.a("Package-Name", packageInfoProvider.getPackageName())
        requestBuilder.a("TAP-GSLB-KEY", deviceResource.getGslbKey())

        // Case-insensitive check: a preset host starting with "https:" in any case adds
        // forceHttps.
        if (host.uppercase().startsWith("https:".uppercase())) {
            requestBuilder.a("forceHttps", "1")
        }
        logger.debug(
            "DnsServerHost.Manager",
            "request host server. url:$url ,header:${requestBuilder.a()}"
        )

        var realNetworkType = networkType

        var port: Int? = null

        // Any exception while building or sending the request becomes a failed DnsResult carrying
        // the exception text, so the method returns null instead of throwing.
        var dnsResult = try {
            val response = requestBuilder.b().executeRequest()

            val gslbKey = response.c()?.get("TAP-GSLB-KEY")
            // On wifi, a non-empty TAP-GSLB-KEY response header replaces the network type used to
            // tag stored entries; the header value is saved to deviceResource in every case, even
            // when null.
            realNetworkType =
                if (networkType == "wifi" && !gslbKey.isNullOrEmpty()) {
                    gslbKey
                } else {
                    networkType
                }
            deviceResource.setGslbKey(gslbKey)

            // A numeric httpdns_debug_port header overrides every parsed port, only outside
            // release builds; a non-numeric value leaves port null.
            val portStr = response.c().get("httpdns_debug_port")
            if (!portStr.isNullOrEmpty()) {
                port = portStr.toIntOrNull()
            }

            DnsResult.fromResponse(
                "DnsServerHost.Manager",
                url,
                response,
                true,
                env,
                this.logger
            )
        } catch (e: Exception) {
            logger.error("DnsServerHost.Client", "request server ip failed", e)
            DnsResult(null, false, null, e.toString())
        }

        if (dnsResult.isSuccess()) {
            // start to apply
            reportSuccess(ServerUrls.Path.getServerListPath(), "", HostUtils.emptyIfNull(dnsResult.getMessage()))
            val content: String? = dnsResult.getBody()
            if (!content.isNullOrEmpty()) {

                val curTime = TimeUtils.now()
                // Sets a 300000 ms default deadline before parsing, so a body whose lines all fail
                // to parse still delays the next refresh by five minutes.
                val expiredAt = curTime + 300000
                prefs.edit().putLong("server_host.expired_at" + host, expiredAt)
                    .apply()

                // Tracks the earliest expiry among parsed entries; example: TTLs of 600 and 60
                // seconds give now plus 60000 ms.
                var minExpiredAt = Long.MAX_VALUE

                // Accepts both \n and \r\n line endings.
                val lines = content.split("\\r?\\n".toRegex())
                val serverHosts = mutableListOf<ServerHostInfo>()

                for (line in lines) {

                    val serverHost =
                        parseServerHost(
                            host,
                            HostUtils.emptyIfNull(realNetworkType),
                            line
                        )
                    if (serverHost == null || !serverHost.isValid()) {
                        continue
                    }

                    if (!env.isRelease() && port != null) {
                        serverHost.port = HostUtils.intOrZero(port!!)
                    }
                    serverHosts.add(serverHost)
                    if (minExpiredAt > serverHost.expiredAt) {
                        minExpiredAt = HostUtils.longOrZero(serverHost.expiredAt)

                    }
                }

                if (serverHosts.isNotEmpty()) {
                    // The cache and database are written only when at least one line parsed.
                    serverHostCache.storage().put(host, serverHosts)
                    // The loop below also lowers the deadline to any stored entry expiring sooner,
                    // across every host in the database.
                    databaseHelper.updateServerHosts(host, realNetworkType, serverHosts)
                    // set to min if multiple
                    databaseHelper.getAllServerHosts()
                        ?.forEach { serverHost ->
                            if (serverHost.expiredAt < minExpiredAt) {
                                minExpiredAt = serverHost.expiredAt
                            }
                        }
                    // Replaces the five-minute default with the earliest expiry found, which may
                    // be earlier or later than it.
                    if(minExpiredAt != Long.MAX_VALUE){
                        prefs.edit().putLong("server_host.expired_at" + host, minExpiredAt).apply()
                    }
                    return serverHosts
                }
            }else{
                logger.info("DnsServerHost.Manager","updateServerHostThread success but body empty. msg:${HostUtils.emptyIfNull(dnsResult.getMessage())}")
            }
        }else{
            // Failures are reported with the server-list path and an empty IP, then logged.
            reportFailure(ServerUrls.Path.getServerListPath(), "", HostUtils.emptyIfNull(dnsResult.getMessage()))
            logger.warn("DnsServerHost.Manager","updateServerHostThread failed. msg:${HostUtils.emptyIfNull(dnsResult.getMessage())}")
        }
        return null
    }

    fun parseServerHost(host: String, networkType: String, line: String): ServerHostInfo? {
        if (line.isEmpty()) {
            return null
        }
        // Trailing empty fields are dropped, so "h,60,1," still has three fields; fields after the
        // third are ignored.
        val params = line.split(",".toRegex()).dropLastWhile { it.isEmpty() }
        if (params.size < 3) {
            return null
        }
        val serverHost = ServerHostInfo(host, networkType)
        serverHost.host = params[0]
        try {
            val ttl: Int = params[1].toInt()
            // A TTL of zero or below rejects the line.
            if (ttl <= 0) {
                return null
            }
            // Example: "h.example,600,1" gives an expiry of now plus 600000 ms, scheme https and
            // port 443; a second or third field that is not an integer rejects the line.
            serverHost.expiredAt = ttl * 1000L + TimeUtils.now()
            // Only 1 selects https; any other integer gives http.
            serverHost.scheme = if (params[2].toInt() == 1) {
                "https"
            } else {
                "http"
            }
        } catch (t: Throwable) {
            return null
        }
        serverHost.port =
            if ("https" == serverHost.scheme) 443 else 80
        serverHost.weight = 1
        return serverHost
    }

    /**
     * Does nothing when statHelper is null; the network name is read again from deviceResource on
     * each call.
     */
    fun reportFailure(host: String, ip: String, msg: String) {
        statHelper?.reportHttpDns(
            false,
            host,
            ip, env.getRegion(),
            deviceResource.getDeviceInfo().getNetworkName(),
            dnsConfig.getAppId(),
            msg
        )
    }

    /**
     * Same as reportFailure but with the success flag set.
     */
    fun reportSuccess(host: String, ip: String, msg: String) {
        statHelper?.reportHttpDns(
            true,
            host,
            ip, env.getRegion(),
            deviceResource.getDeviceInfo().getNetworkName(),
            dnsConfig.getAppId(),
            msg
        )
    }

    companion object {
        /**
         * Timeout in milliseconds for the server-list request.
         */
        const val timeoutMs = 3000
    }
}
