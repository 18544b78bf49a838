/*
 * Wraps a request chain in a trace segment. A segment is built from the request and kept or
 * dropped by sampling against the stored ratio. A kept segment adds traceId and level headers,
 * then runs the chain and records target IP, end time and status, or an error. Recording happens
 * in finally, with any failure swallowed, and then the response or original exception continues.
 */
package trace

import com.heytap.nearx.tangramconfig.h.c
import com.heytap.nearx.tangramconfig.h.d
import util.TimeUtils
import java.io.IOException

class SegmentTraceInterceptor(
    private val settingsStore: SettingsStore
) : TraceInterceptor {

    private val segmentRecorder = SegmentRecorder(settingsStore)

    override fun intercept(request: c, method: String, processChain: (c) -> d): d {
        var segment: TraceSegment? = SegmentFactory.createSegment(request.a(), method, request.b()["Host"])
        segment = SegmentFactory.sample(segment, getSamplingRatio())
        // No segment after creation or sampling means the request passes straight through and
        // nothing is recorded.
        if (segment == null) {
            return processChain(request)
        }
        val response: d = try {
            request.b()["traceId"] = segment!!.traceId() ?: ""
            request.b()["level"] = segment!!.level() ?: ""
            processChain(request).also {
                segment?.setTargetIp(it.a("targetIp") as String? ?: "")
                segment?.setEndTime(TimeUtils.now())
                segment?.setStatus(it.a().toString())
            }
        } catch (e: IOException) {
            segment?.setEndTime(TimeUtils.now())
            segment?.setStatus("error")
            segment?.setError(e.toString())
            throw e
        } catch (e: RuntimeException) {
            segment?.setEndTime(TimeUtils.now())
            segment?.setStatus("error")
            segment?.setError(e.toString())
            throw e
        } finally {
            // Runs after success and after either caught exception. A recording failure never
            // replaces the response or the original exception.
            try {
                recordSegment(segment!!)
            } catch (e: Throwable) {
                // failures while recording are ignored
            }
        }
        return response
    }

    override fun recordSegment(segment: TraceSegment) {
        segmentRecorder.record(segment)
    }

    override fun getSamplingRatio(): Int {
        return settingsStore.getSamplingRatio()
    }
}
