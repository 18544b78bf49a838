/*
 * Tests request tracing. A client built through HeyCenterHelper with tracing enabled must add
 * traceId and level headers and log one segment holding the status. SegmentTraceInterceptor called
 * directly must log an error segment and rethrow when the call fails. With a sampling ratio of 0,
 * it must pass the request on without headers and log nothing. Segments are read back from
 * Robolectric's ShadowLog under SegmentRecorder.TAG.
 */
package trace

import com.heytap.nearx.okhttp.extension.AppTraceConfig
import com.heytap.nearx.okhttp.extension.HeyCenterHelper
import com.heytap.nearx.okhttp.extension.HeyConfig
import okhttp3.OkHttpClient
import com.heytap.nearx.tangramconfig.h.c
import com.heytap.nearx.tangramconfig.h.d
import okhttp3.Request
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLog
import java.io.IOException
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class SegmentTraceInterceptorTest {

    /**
     * ShadowLog keeps messages until it is cleared, so a test that logs twice must clear it
     * between checks.
     */
    private fun segments() = ShadowLog.getLogsForTag(SegmentRecorder.TAG).map { it.msg }

    /**
     * The tests use a fixed ratio: 100, which traces, and 0, which does not.
     */
    private fun tracer(ratio: Int) = SegmentTraceInterceptor(object : SettingsStore {
        override fun getSamplingRatio() = ratio
    })

    @Test
    fun tracedClientSendsHeadersAndRecordsStatus() {
        val server = MockWebServer().apply { enqueue(MockResponse().setResponseCode(201)) }
        val builder = OkHttpClient.Builder()
        HeyCenterHelper.build(builder, HeyConfig(RuntimeEnvironment.getApplication(), appId = "trace6",
                appTraceConfig = AppTraceConfig(true), cloudProductId = "trace-product-6"))
        builder.build().newCall(Request.Builder().url(server.url("/t")).build()).execute().close()
        // takeRequest gives null if no request arrived within 5 seconds; the !! then fails the
        // test.
        val sent = server.takeRequest(5, TimeUnit.SECONDS)!!
        server.shutdown()
        val traceId = sent.getHeader("traceId")!!
        assertTrue(traceId.isNotEmpty())
        assertEquals("1", sent.getHeader("level"))
        // single() also asserts that the call logged exactly one segment.
        val segment = segments().single()
        assertTrue(segment, "traceId=$traceId" in segment && "status=201" in segment)
    }

    @Test
    fun failedRequestIsRethrownAndUnsampledOneIsNotTraced() {
        val request = c.a().a("http://localhost/fail").b()
        val thrown = assertThrows(IOException::class.java) {
            // The chain lambda throws, and the interceptor must rethrow that same exception, as
            // the message check shows.
            tracer(100).intercept(request, "GET") { throw IOException("boom") }
        }
        assertEquals("boom", thrown.message)
        val segment = segments().single()
        assertTrue(segment, "status=error" in segment && "IOException: boom" in segment)

        // Clears the error segment so the empty check at the end sees only what the unsampled call
        // logs.
        ShadowLog.clear()
        var seen: c? = null
        // The chain lambda records the request it is handed, so the headers can be checked after
        // the call.
        val response = tracer(0).intercept(c.a().a("http://localhost/skip").b(), "GET") {
            seen = it
            d(200, emptyMap(), null, emptyMap())
        }
        assertEquals(200, response.a())
        // The elvis gives null only when both headers are absent.
        assertNull(seen!!.b()["traceId"] ?: seen!!.b()["level"])
        assertTrue(segments().isEmpty())
    }
}
