// Stand-in for the cloud-config library's response; the obfuscated names are the library's own.
package com.heytap.nearx.tangramconfig.h

import java.util.TreeMap

class d(
    private val code: Int,
    headers: Map<String, String>,
    private val body: String?,
    private val extras: Map<String, Any?>
) {
    private val headers = TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER).apply { putAll(headers) }

    fun a(): Int = code

    /** The body text. */
    fun b(): String? = body

    fun c(): Map<String, String> = headers

    fun a(key: String): Any? = extras[key]
}
