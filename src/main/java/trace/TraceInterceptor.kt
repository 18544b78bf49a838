/*
 * Contract for tracing around a request chain: wrap execution, store finished segments, supply the
 * sampling ratio.
 */
package trace

import com.heytap.nearx.tangramconfig.h.c
import com.heytap.nearx.tangramconfig.h.d
import java.io.IOException

interface TraceInterceptor {

    @Throws(IOException::class)
    fun intercept(request: c, method: String, processChain: (c) -> d): d

    @Throws(Exception::class)
    fun recordSegment(segment: TraceSegment)

    fun getSamplingRatio(): Int
}
