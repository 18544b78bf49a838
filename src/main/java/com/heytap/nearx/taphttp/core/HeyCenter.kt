/*
 * Keeps a per-client registry of components keyed by class, plus two ordered lists of header
 * hooks. The companion holds a process-wide service registry and a thread pool. Every collection
 * is concurrent, so registration and lookup may happen on any thread.
 */
package com.heytap.nearx.taphttp.core

import android.content.Context
import com.heytap.nearx.okhttp.extension.RequestHeaderHandle
import com.heytap.nearx.okhttp.extension.ResponseHeaderInterceptor
import logging.Logger
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * Holds the components of one client; services are shared by the whole process.
 */
class HeyCenter(val context: Context, val logger: Logger) {
    private val components = ConcurrentHashMap<Class<*>, Any>()

    /**
     * CopyOnWriteArrayList lets readers iterate while hooks are being added; a hook added twice
     * appears twice.
     */
    val responseHeaderInterceptors = CopyOnWriteArrayList<ResponseHeaderInterceptor>()

    val requestHeaderHandles = CopyOnWriteArrayList<RequestHeaderHandle>()

    fun <T : Any> regComponent(clazz: Class<T>, component: T) {
        components[clazz] = component
    }

    /**
     * Returns null when nothing is registered under clazz; registering again under the same class
     * replaces the earlier component.
     */
    fun <T> getComponent(clazz: Class<T>): T? = components[clazz]?.let(clazz::cast)

    fun addResponseHeaderInterceptors(interceptor: ResponseHeaderInterceptor) {
        responseHeaderInterceptors.add(interceptor)
    }

    fun addRequestHeaderHandle(handle: RequestHeaderHandle) {
        requestHeaderHandles.add(handle)
    }

    companion object {
        private val services = ConcurrentHashMap<Class<*>, Any>()

        /**
         * Cached pool of daemon threads: idle threads are reused, new ones are created on demand,
         * and none of them keeps the JVM from exiting.
         */
        val IOExcPool: ExecutorService = Executors.newCachedThreadPool { runnable ->
            Thread(runnable).apply { isDaemon = true }
        }

        fun <T : Any> addService(clazz: Class<T>, service: T) {
            services[clazz] = service
        }

        /**
         * Services registered here are shared by every HeyCenter in the process; a later
         * addService for the same class replaces the earlier one.
         */
        fun <T> getService(clazz: Class<T>): T? = services[clazz]?.let(clazz::cast)
    }
}
