/*
 * Resolves a DNS request by trying sources in turn: each server host with a known endpoint, then
 * the configured domain, then each IP in the domain's IP list. For IP-list attempts, the domain's
 * host goes in the Host header. Every attempt goes through requestDns, which builds the URL and
 * headers and runs the call. The request's transform and isValid callbacks decide whether a result
 * is returned at once or the next source is tried. requestDns reads and stores the GSLB key in
 * deviceResource, so one response can change the key sent on later attempts.
 */
package app.dns

import app.host.HostSelector
import app.request.PackageInfoProvider
import app.request.RequestHandler
import app.request.UrlParser
import app.url.HttpUrlBuilder
import com.heytap.nearx.tangramconfig.h.c
import com.heytap.nearx.tangramconfig.h.d
import com.heytap.nearx.taphttp.core.HeyCenter
import env.DeviceResource
import env.HttpDnsEnv
import logging.Logger
import trace.TraceInterceptor

class DnsResolver(
        val env: HttpDnsEnv,
        val logger: Logger?,
        val interceptor: TraceInterceptor?,
        val hostContainer: ServerHostContainer,
        val deviceResource: DeviceResource
) {

    /**
     * Uses the interceptor when one is set; if it is absent or yields null, doRequest is called
     * directly. The cast throws if no RequestHandler service is found.
     */
    fun c.execute(): d? {
        val requestHandler = HeyCenter.getService(RequestHandler::class.java) as RequestHandler

        return interceptor?.intercept(this, "GET") {
        requestHandler.doRequest(this) } ?: requestHandler.doRequest(this)
    }

    fun <RESULT> resolveRequest(req: DnsRequest<RESULT>): RESULT? {
        // A copy, so tried hosts can be removed without touching the container's list.
        val hosts = hostContainer.serverHosts().toMutableList()

        var executeResult: RESULT? = null
        if (hosts.isNotEmpty()) {
            while (hosts.size > 0) {
                // Removing the chosen host makes the loop end after at most one attempt per host.
                val host = HostSelector.select(hosts)!!
                hosts.remove(host)
                // Hosts with no endpoint are skipped without a request.
                val hostPair = hostContainer.endpointOf(host) ?: continue
                val dResult = requestDns(hostPair.first, hostPair.second, req)
                executeResult = req.transform()?.invoke(dResult)
                // Only an explicit true counts, so a missing isValid callback never accepts a
                // result.
                if (req.isValid()?.invoke(executeResult) == true) {
                    return executeResult
                }
            }
        }

        // ip info is null , retry use domain
        var domainHost = hostContainer.domain()
        if (domainHost.isNotEmpty()){
            logger?.info("DnsServerHost.Client", "get $domainHost ip info is null and retry use domain ")
            // The Host header is null here because the URL already names the domain.
            val dResult = requestDns(domainHost, null, req)
            executeResult = req.transform()?.invoke(dResult)
            if (req.isValid()?.invoke(executeResult) == true) {
                return executeResult
            }
        } else {
            // domain host is empty
            executeResult = null
        }

        // finally, try the domain's ip list
        val domainIPList = hostContainer.ipList()
        if (domainIPList.isNotEmpty()) {
            for (ipAddress in domainIPList){
                if (ipAddress.isNullOrEmpty()) continue
                val baseUrl = HeyCenter.getService(UrlParser::class.java)?.parse(domainHost) ?: continue
                val basePath = "${baseUrl.scheme()}://$ipAddress"
                val dResult = requestDns(basePath, baseUrl.host(), req)
                executeResult = req.transform()?.invoke(dResult)
                if (req.isValid()?.invoke(executeResult) == true) {
                    return executeResult
                }
            }
        } else {
            // domain ip is empty
            return executeResult
        }

        // This may be the last attempt's invalid result, or null if nothing ran.
        return executeResult
    }

    /**
     * Builds the URL from basePath plus the request path and query, adds the fixed and request
     * headers, and executes. Any exception becomes a failed DnsResult instead of being thrown.
     */
    fun <RESULT> requestDns(basePath: String, hostInHeader: String?, req: DnsRequest<RESULT>): DnsResult {
        val builder =
                HttpUrlBuilder.parse("$basePath${req.path()}")
        for ((key,value) in req.queryParams())
            builder.addQueryParam(key, value)
        val httpUrl =  builder.build()

        val httpRequestBuilder =  c.a().a(httpUrl)

        if(null != hostInHeader) {
            httpRequestBuilder.a("Host", hostInHeader)
        }
        httpRequestBuilder.a("Connection", "Close")
        val flagHeader = ServerUrls.Header
        httpRequestBuilder.a(flagHeader.getName(), flagHeader.getValue())
        httpRequestBuilder.a("Package-Name", HeyCenter.getService(PackageInfoProvider::class.java)!!.getPackageName())
        // GSLB requests send a value derived from basePath; all others send the stored key.
        if (req.isGslb()) {
            httpRequestBuilder.a("TAP-GSLB",deviceResource.gslbValue(basePath))
        }else {
            httpRequestBuilder.a("TAP-GSLB-KEY",deviceResource.getGslbKey())
        }
        for ((key,value) in req.headers())
            httpRequestBuilder.a(key, value)
        httpRequestBuilder.a(2000,2000,2000)

        logger?.info("DnsServerHost.Client", "request dns server: ${builder.build()} ,header:${httpRequestBuilder.a()}, hostInHeader:$hostInHeader, fast:true")

        return try {
            val resp =
                httpRequestBuilder.b().execute()
            // store the gslb key from the response header
            val gslbKey = resp?.c()?.get("TAP-GSLB-KEY")
            // Stores the header value as read, which may be null when the response lacks it.
            deviceResource.setGslbKey(gslbKey)

            DnsResult.fromResponse("DnsServerHost.Client", httpUrl, resp, req.ttl(), env, logger )
        } catch (e : Exception) {
            logger?.info("DnsServerHost.Client", "dns server failed $e")
            DnsResult(null, false, null, e.toString())
        }
    }

}
