/*
 * Tests HeyCenterHelper.build. With every feature on, building twice on one builder still adds the
 * trace interceptor only once. The same build registers the global services and the center's
 * components, some of them from pool threads, and makes the server list request. A null config
 * gives null, and a config without a context throws. A config without a cloud product finishes its
 * pooled setup without any task throwing.
 */
package com.heytap.nearx.okhttp.extension

import app.dns.ServerUrls
import app.request.ComponentRegistry
import app.request.HttpDnsComponent
import app.request.PackageInfoProvider
import app.request.RequestHandler
import app.request.UrlParser
import com.heytap.nearx.okhttp.extension.hubble.cloudconfig.HubbleConfigLogic
import com.heytap.nearx.okhttp.extension.retry.RetryLogic
import com.heytap.nearx.okhttp.extension.weaknetdetect.cloudconfig.WeakNetLogic
import com.heytap.nearx.okhttp.trace.AppTraceInterceptor
import okhttp3.OkHttpClient
import com.heytap.nearx.taphttp.core.HeyCenter
import com.heytap.nearx.taphttp.statitics.HttpStatConfig
import com.heytap.nearx.taphttp.statitics.HttpStatHelper
import env.DnsConfig
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class HeyCenterHelperTest {

    @Test
    fun buildWiresServicesComponentsTraceAndPrefetch() {
        val server = MockWebServer()
        // Two empty replies are queued for the requests the build makes.
        repeat(2) { server.enqueue(MockResponse()) }
        server.start()
        try {
            // Every feature is on: stats, app trace, HttpDNS pointed at the mock server, and a
            // cloud product id.
            val config = HeyConfig(
                RuntimeEnvironment.getApplication(),
                appId = "helper_build",
                statConfig = HttpStatConfig(enable = true),
                appTraceConfig = AppTraceConfig(true),
                httpDnsConfig = DnsConfig(true, server.url("/").toString().trimEnd('/'), "helper_build"),
                cloudProductId = "helper_build_product"
            )
            val builder = OkHttpClient.Builder()
            val center = HeyCenterHelper.build(builder, config)!!
            // Building again on the same builder must not add a second AppTraceInterceptor, as the
            // count below checks.
            HeyCenterHelper.build(builder, config)

            assertEquals(1, builder.interceptors().count { it is AppTraceInterceptor })
            // These are global services on HeyCenter, looked up without the center instance.
            listOf(UrlParser::class.java, RequestHandler::class.java, PackageInfoProvider::class.java)
                .forEach { assertNotNull(it.simpleName, HeyCenter.getService(it)) }
            // These components appear from pool threads, so the test polls for them for up to 5 s.
            val pooled = listOf(RetryLogic::class.java, HubbleConfigLogic::class.java, WeakNetLogic::class.java)
            val deadline = System.currentTimeMillis() + 5000
            // Sleeps 20 ms between checks until all three exist or the deadline passes; the
            // asserts below then name any missing one by its simple name.
            while (pooled.any { center.getComponent(it) == null } && System.currentTimeMillis() < deadline) {
                Thread.sleep(20)
            }
            (pooled + listOf(ComponentRegistry::class.java, HttpStatHelper::class.java, HttpDnsComponent::class.java))
                .forEach { assertNotNull(it.simpleName, center.getComponent(it)) }

            // The build's own request reaches the server list path within 5 s.
            val request = server.takeRequest(5, TimeUnit.SECONDS)
            assertEquals(ServerUrls.Path.getServerListPath(), request?.requestUrl?.encodedPath())
        } finally {
            server.shutdown()
        }
    }

    @Test
    fun buildRejectsMissingConfigOrContext() {
        // A null config builds nothing and returns null.
        assertNull(HeyCenterHelper.build(OkHttpClient.Builder(), null))
        assertThrows(IllegalArgumentException::class.java) {
            // A config whose context is null is rejected with IllegalArgumentException.
            HeyCenterHelper.build(OkHttpClient.Builder(), HeyConfig(null))
        }
    }

    @Test
    fun buildWithoutCloudProductFinishesPooledSetup() {
        var failure: Throwable? = null
        val pool = object : ThreadPoolExecutor(1, 1, 0, TimeUnit.SECONDS, LinkedBlockingQueue()) {
            // Keeps the first failure seen; for tasks passed to execute, t is non-null only when
            // the task threw.
            override fun afterExecute(r: Runnable?, t: Throwable?) {
                failure = failure ?: t
            }
        }
        // No cloudProductId is given, while IPv6 and app trace are on.
        val config = HeyConfig(RuntimeEnvironment.getApplication(), appId = "helper_blank", threadPool = pool,
            iPv6Config = IPv6Config(true), appTraceConfig = AppTraceConfig(true))
        assertNotNull(HeyCenterHelper.build(OkHttpClient.Builder(), config))
        pool.shutdown()
        // shutdown lets the queued setup tasks finish, and the test waits up to 5 s for them
        // before checking.
        pool.awaitTermination(5, TimeUnit.SECONDS)
        // Null here means no pooled setup task threw.
        assertNull(failure)
    }
}
