/*
 * Declares the request-execution service, which may throw IOException.
 */
package app.request

import com.heytap.nearx.tangramconfig.h.c
import com.heytap.nearx.tangramconfig.h.d
import java.io.IOException

interface RequestHandler {
    @Throws(IOException::class)
    fun doRequest(req: c): d
}
