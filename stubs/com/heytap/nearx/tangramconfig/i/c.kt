// Stand-in for the cloud-config library's observable; the obfuscated names are the library's own.
package com.heytap.nearx.tangramconfig.i

class c<T>(private val scheduler: g?, private val subscribe: ((T) -> Unit) -> Unit) {

    /** Delivers on the given scheduler. */
    fun a(scheduler: g): c<T> = c(scheduler, subscribe)

    fun b(action: (T) -> Unit) {
        subscribe { value -> scheduler?.execute { action(value) } ?: action(value) }
    }
}
