/*
 * Exercises DnsServerHostManager: the fetch of /server_list, the parsing and storing of the list,
 * the stat reports, and how resolveServerHosts answers from the database while queueing a refresh.
 * A single-thread pool is kept busy by a sleeping task, which lets each test decide when, or
 * whether, background work runs. A logger hook collects the HttpStat lines that HttpStatHelper
 * writes.
 */
package app.dns

import app.request.HttpDnsComponent
import com.heytap.httpdns.serverHost.ServerHostInfo
import com.heytap.nearx.okhttp.extension.HeyCenterHelper
import com.heytap.nearx.okhttp.extension.HeyConfig
import okhttp3.OkHttpClient
import com.heytap.nearx.taphttp.statitics.HttpStatConfig
import dns.DnsConfigController
import env.DnsConfig
import logging.LogLevel
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.util.concurrent.*

@RunWith(RobolectricTestRunner::class)
class DnsServerHostManagerTest {
    private val server = MockWebServer()
    private val stats = CopyOnWriteArrayList<String>()
    private val id = "shm" + System.nanoTime()

    // Held by a sleeping task, so background work only runs when a test takes it from the queue.
    private val pool = ThreadPoolExecutor(1, 1, 0, TimeUnit.SECONDS, LinkedBlockingQueue()).apply {
        // runCatching swallows the InterruptedException raised by shutdownNow, so teardown ends
        // quietly.
        execute { runCatching { Thread.sleep(Long.MAX_VALUE) } }
    }

    @After
    fun tearDown() {
        pool.shutdownNow()
        server.shutdown()
    }

    private fun manager(): DnsServerHostManager {
        // The hook keeps only lines tagged HttpStat; HttpStatConfig(true) keeps the default ratio
        // of 100, so every report reaches it.
        val config = HeyConfig(
            RuntimeEnvironment.getApplication(), LogLevel.INFO, { _, tag, msg, _ -> if (tag == "HttpStat") stats.add(msg) },
            appId = id, statConfig = HttpStatConfig(true), threadPool = pool,
            httpDnsConfig = DnsConfig(true, server.url("/").toString().trimEnd('/'), id)
        )
        val center = HeyCenterHelper.build(OkHttpClient.Builder(), config)!!
        // Discards the tasks queued while the center was built, so later queue checks see only
        // what the test itself triggers.
        pool.queue.clear()
        return (center.getComponent(HttpDnsComponent::class.java) as DnsConfigController).serverHostManager
    }

    // The second field is the TTL in seconds, as the 60000 and 120000 ms checks show; b.test with
    // TTL 0 and c.test with only two fields are expected to be dropped.
    private fun list() = server.enqueue(
        MockResponse().setHeader("TAP-GSLB-KEY", "key-$id").setBody("a.test,60,1\nb.test,0,1\nc.test,60\nd.test,120,0")
    )

    private fun DnsServerHostManager.net() = deviceResource.getDeviceInfo().getNetworkType()

    @Test
    fun fetchesStoresAndResolvesServerHosts() {
        val m = manager()
        list()
        val host = "https://$id.test"
        val start = System.currentTimeMillis()
        // A synchronous fetch for a host name built from the test id, on the current network.
        val hosts = m.requestServerHosts(host, m.net())!!
        // Expected ports follow the scheme: 443 for https and 80 for http.
        assertEquals(listOf("a.test https 443", "d.test http 80"), hosts.map { "${it.host} ${it.scheme} ${it.port}" })
        // Each expiry, minus its TTL (60 s for a.test, 120 s for d.test), must fall between the
        // moment before the request and now.
        hosts.zip(listOf(60000, 120000)).forEach { (h, ttl) -> assertTrue(h.expiredAt - ttl in start..System.currentTimeMillis()) }
        // A new manager over the same database starts with an empty cache, so the hosts it
        // resolves must have come from storage written by the fetch.
        val fresh = DnsServerHostManager(m.env, m.dnsConfig, m.deviceResource, m.databaseHelper, m.statHelper)
        assertEquals(listOf("a.test", "d.test"), fresh.resolveServerHosts(host)!!.map { it.host })
        // The fetch has already happened; takeRequest only reads back what it sent.
        val request = server.takeRequest(5, TimeUnit.SECONDS)!!
        assertEquals("/server_list", request.requestUrl.encodedPath())
        assertEquals(RuntimeEnvironment.getApplication().packageName, request.getHeader("Package-Name"))
        assertEquals(ServerUrls.Header.getValue(), request.getHeader(ServerUrls.Header.getName()))
        assertEquals("1", request.getHeader("forceHttps"))
        // The TAP-GSLB-KEY response header was kept as the device's GSLB key.
        assertEquals("key-$id", m.deviceResource.getGslbKey())
        // The successful fetch was reported through HttpStatHelper and caught by the hook.
        assertTrue(stats.any { it.contains("success=true") })
    }

    @Test
    fun failingServerGivesNullAndReportsFailure() {
        val m = manager()
        // A 500 reply gives null rather than an exception, plus exactly one failure report
        // carrying the code.
        server.enqueue(MockResponse().setResponseCode(500))
        assertNull(m.requestServerHosts("http://$id.test", m.net()))
        assertTrue(stats.single().contains("success=false") && stats.single().contains("code: 500"))
        // With the server gone the connection fails, which also gives null and adds a second
        // failure report.
        server.shutdown()
        assertNull(m.requestServerHosts("http://$id.test", m.net()))
        assertEquals(2, stats.count { it.contains("success=false") })
    }

    @Test
    fun resolveAnswersExpiredEntriesAndRefreshesButRejectsDashAndEmptyHosts() {
        val m = manager()
        // Writes one row straight to the database, expiring ttl ms from now; a negative ttl makes
        // the row already expired.
        fun seed(host: String, name: String, ttl: Long) = m.databaseHelper.updateServerHosts(host, m.net(),
            listOf(ServerHostInfo(host, m.net() ?: "").apply { this.host = name; expiredAt = System.currentTimeMillis() + ttl }))
        // Empty and null hosts both give null and queue no refresh, as the check after them shows.
        assertNull(m.resolveServerHosts(""))
        assertNull(m.resolveServerHosts(null))
        assertTrue(pool.queue.isEmpty())
        seed("http://old.$id", "old.test", -1000)
        // An expired row is still returned at once, while a refresh task lands on the pool's
        // queue.
        assertEquals(listOf("old.test"), m.resolveServerHosts("http://old.$id")!!.map { it.host })
        list()
        // Runs that refresh on this thread; it fetches the list enqueued just above and replaces
        // the stored hosts.
        pool.queue.single().run()
        // The same manager now answers with the refreshed hosts instead of the old row.
        assertEquals(listOf("a.test", "d.test"), m.resolveServerHosts("http://old.$id")!!.map { it.host })
        seed("http://dash.$id", "-", 60000)
        seed("http://olddash.$id", "-", -1000)
        // A "-" host counts as no host, whether the row is fresh or expired.
        assertNull(m.resolveServerHosts("http://dash.$id"))
        assertNull(m.resolveServerHosts("http://olddash.$id"))
    }
}
