/*
 * Derives a client for each call from one shared OkHttpClient, so all calls share its connection
 * pool while each gets its own timeouts. It runs the request synchronously on the calling thread.
 * It returns d built from the status code, the headers, the body text and the address it connected
 * to.
 */
package com.heytap.nearx.okhttp.extension.request

import app.request.RequestHandler
import com.heytap.nearx.okhttp.extension.DnsTimeConfig
import com.heytap.nearx.tangramconfig.h.c
import com.heytap.nearx.tangramconfig.h.d
import okhttp3.OkHttpClient
import okhttp3.Request
import java.util.concurrent.TimeUnit

/**
 * Runs a request with OkHttp; the DnsTimeConfig gives the timeouts that the request leaves unset.
 */
class OKHttpRequestHandler(private val dnsTimeConfig: DnsTimeConfig) : RequestHandler {
    private val client = OkHttpClient()

    override fun doRequest(req: c): d {
        var targetIp: String? = null
        val call = client.newBuilder()
            .connectTimeout(timeout(req.connectTimeout, dnsTimeConfig.connectTimeout), TimeUnit.MILLISECONDS)
            .readTimeout(timeout(req.readTimeout, dnsTimeConfig.readTimeout), TimeUnit.MILLISECONDS)
            .writeTimeout(timeout(req.writeTimeout, dnsTimeConfig.writeTimeout), TimeUnit.MILLISECONDS)
            .addNetworkInterceptor { chain ->
                targetIp = chain.connection()?.route()?.socketAddress()?.address?.hostAddress
                // Network interceptors run once per network hop, so after a redirect targetIp
                // holds the address of the last connection.
                chain.proceed(chain.request())
            }
            .build()
            .newCall(Request.Builder().url(req.a()).apply { req.b().forEach { (k, v) -> header(k, v) } }.build())
        // use closes the response even if reading the body throws; an IOException from execute
        // propagates to the caller.
        call.execute().use { response ->
            val headers = response.headers().toMultimap().mapValues { it.value.last() }
            return d(response.code(), headers, response.body()?.string(), mapOf("targetIp" to targetIp))
        }
    }

    /**
     * Zero or a negative value means unset: requested 0 with a default of 10000 gives 10000 ms,
     * while requested 3000 gives 3000 ms.
     */
    private fun timeout(requested: Int, default: Int) = (if (requested > 0) requested else default).toLong()
}
