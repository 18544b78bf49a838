/*
 * Copies the request's URL and headers into the trace step's own request type, then lets the trace
 * step wrap the real call.
 */
package com.heytap.nearx.okhttp.trace

import okhttp3.Interceptor
import com.heytap.nearx.tangramconfig.h.c
import com.heytap.nearx.tangramconfig.h.d
import logging.Logger
import okhttp3.Interceptor.Chain
import okhttp3.Response
import trace.TraceInterceptor

/**
 * Runs each OkHttp call through the trace interceptor; the headers it writes go out with the call.
 */
class AppTraceInterceptor(private val logger: Logger, private val traceInterceptor: TraceInterceptor) : Interceptor {

    override fun intercept(chain: Chain): Response {
        val request = chain.request()
        val traced = c.a().a(request.url().toString())
        request.headers().names().forEach { traced.a(it, request.header(it)) }
        var response: Response? = null
        // Headers from the trace step are set on the original request with header(), which
        // replaces any value of the same name.
        traceInterceptor.intercept(traced.b(), request.method()) { req ->
            val sent = request.newBuilder().apply { req.b().forEach { (k, v) -> header(k, v) } }.build()
            chain.proceed(sent).let {
                response = it
                // The trace step gets only the status code and headers, with the last value per
                // name and a null body, so the body is left unread for the caller.
                d(it.code(), it.headers().toMultimap().mapValues { header -> header.value.last() }, null, emptyMap())
            }
        }
        logger.debug("AppTraceInterceptor", "traced ${request.method()} ${request.url()}")
        // Relies on the trace step calling the block. If it never does, response stays null and !!
        // throws NullPointerException.
        return response!!
    }
}
