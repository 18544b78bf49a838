// Stand-in for the cloud-config library's controller; the obfuscated names are the library's own.
// The server that would send the entries can't be had: they are put in memory with put().
package com.heytap.nearx.tangramconfig

import com.heytap.nearx.tangramconfig.i.c
import java.lang.reflect.Proxy
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

open class g_2 {
    private val entries = ConcurrentHashMap<Class<*>, Any>()
    private val subscribers = ConcurrentHashMap<Class<*>, CopyOnWriteArrayList<(Any) -> Unit>>()

    /** A config interface whose methods observe the entries held for it. */
    fun <T> b(service: Class<T>): T = service.cast(
        Proxy.newProxyInstance(service.classLoader, arrayOf(service)) { _, _, _ ->
            c<Any>(null) { action ->
                subscribers.getOrPut(service) { CopyOnWriteArrayList() }.add(action)
                entries[service]?.let(action)
            }
        })

    /** Holds the entries for a config interface, as the server would send them, and delivers them. */
    fun put(service: Class<*>, value: Any) {
        entries[service] = value
        deliver(service)
    }

    /** Delivers the held entries again to every subscriber. */
    fun r() = entries.keys.forEach(::deliver)

    private fun deliver(service: Class<*>) {
        val value = entries[service] ?: return
        subscribers[service]?.forEach { it(value) }
    }
}
