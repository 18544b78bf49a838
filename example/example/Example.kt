/*
 * Runs the whole client against one local MockWebServer under Robolectric. The dispatcher answers
 * the server-list path with a single host line, /resolve with a fixed name and address, and every
 * other path with "hello". HeyCenterHelper.build gets the TEST environment and the server's base
 * URL as the DNS address. The test then polls the DNS controller until it has server hosts,
 * resolves one name through it, and sends a plain call through a client made from the same
 * builder. It only prints what it gets and asserts nothing.
 */
package example

import app.dns.DnsRequest
import app.dns.ServerUrls
import app.request.HttpDnsComponent
import com.heytap.nearx.okhttp.extension.AppTraceConfig
import com.heytap.nearx.okhttp.extension.HeyCenterHelper
import com.heytap.nearx.okhttp.extension.HeyConfig
import okhttp3.OkHttpClient
import com.heytap.nearx.taphttp.statitics.HttpStatConfig
import dns.DnsConfigController
import env.DnsConfig
import httpdns.ApiEnvironment
import okhttp3.Request
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * The app's part: a local MockWebServer plays the DNS server and the app's own server.
 * Run with: mvn -B -q test -Dtest=Example -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner::class)
class Example {

    @Test
    fun run() {
        val server = MockWebServer()
        server.setDispatcher(object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse = when {
                // The test environment lets the server name the port of the hosts it lists.
                request.path.startsWith(ServerUrls.Path.getServerListPath()) ->
                    MockResponse().setBody("127.0.0.1,600,0\n").setHeader("httpdns_debug_port", server.port)
                request.path.startsWith("/resolve") -> MockResponse().setBody("api.example.test 10.0.0.8")
                else -> MockResponse().setBody("hello")
            }
        })
        val builder = OkHttpClient.Builder()
        val heyCenter = HeyCenterHelper.build(builder, HeyConfig(
            RuntimeEnvironment.getApplication(),
            appId = "example",
            cloudProductId = "example",
            apiEnv = ApiEnvironment.TEST,
            httpDnsConfig = DnsConfig(true, server.url("/").toString().trimEnd('/')),
            appTraceConfig = AppTraceConfig(true),
            statConfig = HttpStatConfig(true)
        ))!!
        // If no component is registered under HttpDnsComponent, or it is of another type, this
        // cast throws.
        val dns = heyCenter.getComponent(HttpDnsComponent::class.java) as DnsConfigController

        var hosts = dns.serverHostManager.serverHosts()
        // Checks at most 50 times, 100 ms apart, which is about five seconds, and stops as soon as
        // the list is non-empty. If the list is still empty afterwards, it is printed and the test
        // goes on.
        for (i in 1..50) {
            if (hosts.isNotEmpty()) break
            Thread.sleep(100)
            hosts = dns.serverHostManager.serverHosts()
        }
        println("server hosts: $hosts")

        val result = dns.dnsResolver.resolveRequest(DnsRequest("/resolve",
            queryParams = mapOf("host" to "api.example.test"),
            transform = { it },
            isValid = { it?.isSuccess() == true }))
        println("dns result: $result")

        // This uses the same builder that was passed to HeyCenterHelper.build, so whatever that
        // call set on it also applies to this request.
        val response = builder.build().newCall(Request.Builder().url(server.url("/hello")).build()).execute()
        println("response code: ${response.code()}")
        server.shutdown()
    }
}
