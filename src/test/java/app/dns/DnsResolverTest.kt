/*
 * Checks DnsResolver.resolveRequest against local mock servers. Stored server hosts are tried in
 * weighted order until one answers validly. With no server hosts, the domain answers first and the
 * preset IPs after it. When nothing is valid, the last result is returned, and I/O errors come
 * back as results rather than exceptions. Each test builds a full HeyCenter with HttpDNS on and
 * seeds the manager's server host cache directly, so no server list fetch is needed.
 */
package app.dns

import app.request.HttpDnsComponent
import com.heytap.httpdns.serverHost.ServerHostInfo
import com.heytap.nearx.okhttp.extension.HeyCenterHelper
import com.heytap.nearx.okhttp.extension.HeyConfig
import okhttp3.OkHttpClient
import dns.DnsConfigController
import env.DnsConfig
import okhttp3.HttpUrl
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class DnsResolverTest {
    /**
     * Unique for each run, so every HeyConfig gets an app id that no earlier test used.
     */
    private val id = "dr" + System.nanoTime()

    // Answers every request alike, so the manager's background server-list fetch takes nothing.
    private fun serve(code: Int, body: String = "") = MockWebServer().apply {
        setDispatcher(object : Dispatcher() {
            override fun dispatch(request: RecordedRequest) = MockResponse().setResponseCode(code).setBody(body)
        })
        start()
    }

    /** hosts: port to weight of "127.0.0.1" server hosts stored for the domain. */
    private fun controller(domain: MockWebServer, ips: List<String>, vararg hosts: Pair<Int, Int>): DnsConfigController {
        // The server's base URL without its trailing slash serves both as the configured domain
        // and as the cache key for the seeded hosts.
        val url = domain.url("/").toString().trimEnd('/')
        val config = HeyConfig(RuntimeEnvironment.getApplication(), appId = id, httpDnsConfig = DnsConfig(true, url, id, ips))
        val c = HeyCenterHelper.build(OkHttpClient.Builder(), config)!!
            .getComponent(HttpDnsComponent::class.java) as DnsConfigController
        // Seeded entries carry the device's current network type, or an empty string when there is
        // none.
        val net = c.deviceResource.getDeviceInfo().getNetworkType() ?: ""
        // Writes straight into the live cache map; the Long.MAX_VALUE expiry means the entries
        // never count as expired during a test.
        c.serverHostManager.serverHostCache.storage()[url] = hosts.map { (port, weight) ->
            ServerHostInfo(url, net).apply { host = "127.0.0.1"; this.port = port; this.weight = weight; expiredAt = Long.MAX_VALUE }
        }
        return c
    }

    /**
     * The query value holds a space so its encoding can be checked, and X-Own checks that the
     * caller's headers are sent; isValid accepts only successful results.
     */
    private fun req() = DnsRequest<DnsResult>("/d", mapOf("k" to "v w"), mapOf("X-Own" to "o"),
        transform = { it }, isValid = { it?.isSuccess() == true })

    @Test
    fun serverHostsAnswerFirstValidAfterOneTryEach() {
        val bad = serve(500)
        val good = serve(200, "g")
        // The failing host is drawn first but for one chance in 2^31.
        val c = controller(serve(404), emptyList(), bad.port to Int.MAX_VALUE - 1, good.port to 1)
        // The 500 from the bad host is not a valid result, so resolution moves on and returns the
        // good host's 200 body.
        assertEquals("g", c.dnsResolver.resolveRequest(req())?.getBody())
        // Each host is tried exactly once: the failing host is not retried and the good one gets
        // no extra call.
        assertEquals(1, bad.requestCount)
        assertEquals(1, good.requestCount)
        val r = good.takeRequest()
        // The space in "v w" goes out as %20 in the query.
        assertEquals("/d?k=v%20w", r.path)
        assertEquals(HttpUrl.get(c.env.domain).host(), r.getHeader("Host"))
        // The ServerUrls.Header header carries "1" on resolver requests.
        assertEquals("1", r.getHeader(ServerUrls.Header.getName()))
        assertEquals(RuntimeEnvironment.getApplication().packageName, r.getHeader("Package-Name"))
        assertEquals("o", r.getHeader("X-Own"))
    }

    @Test
    fun noServerHostsUseDomainThenPresetIpWithDomainHost() {
        val dom = serve(200, "d")
        val ip = serve(200, "i")
        // The preset IP is given as ip:port, so the fallback reaches the second mock server.
        val c = controller(dom, listOf("127.0.0.1:${ip.port}"))
        assertEquals("d", c.dnsResolver.resolveRequest(req())?.getBody())
        // The domain answered validly, so the preset IP was never tried.
        assertEquals(0, ip.requestCount)
        // Shutting the domain server down forces the next call onto the preset IP.
        dom.shutdown()
        assertEquals("i", c.dnsResolver.resolveRequest(req())?.getBody())
        // Even when the request is addressed by IP, the Host header names the domain.
        assertEquals(HttpUrl.get(c.env.domain).host(), ip.takeRequest().getHeader("Host"))
    }

    @Test
    fun allInvalidGivesLastResultAndIoFailureBecomesResult() {
        // Starting a server and then shutting it down leaves a port that refuses connections, so
        // this server host fails with an I/O error.
        val closed = MockWebServer().run { start(); port.also { shutdown() } }
        val ip = serve(200, "i")
        // Attempts run in this order: the closed server host, then the domain answering 500, then
        // the preset IP.
        val c = controller(serve(500), listOf("127.0.0.1:${ip.port}"), closed to 1)
        val seen = mutableListOf<DnsResult>()
        // isValid is always false, so every attempt's transformed result is recorded and none of
        // them ends the loop early.
        val r = c.dnsResolver.resolveRequest(DnsRequest<DnsResult>("/d", transform = { seen += it; it }, isValid = { false }))
        assertEquals(3, seen.size)
        // assertSame shows that the returned result is the last transformed object itself.
        assertSame(seen.last(), r)
        assertEquals("i", r?.getBody())
        assertFalse(seen[0].isSuccess())
        // The refused connection became an unsuccessful result whose message names the exception,
        // instead of being thrown.
        assertTrue(seen[0].getMessage()!!.contains("Exception"))
    }
}
