// Stand-in for the cloud-config library's request; the obfuscated names are the library's own.
package com.heytap.nearx.tangramconfig.h

class c(
    private val url: String,
    private val headers: MutableMap<String, String>,
    val connectTimeout: Int,
    val readTimeout: Int,
    val writeTimeout: Int
) {
    fun a(): String = url

    fun b(): MutableMap<String, String> = headers

    class Builder {
        private var url = ""
        private val headers = LinkedHashMap<String, String>()
        private val timeouts = IntArray(3)

        fun a(url: String) = apply { this.url = url }

        /** A null value adds no header. */
        fun a(name: String, value: String?) = apply { if (value != null) headers[name] = value }

        fun a(connectMs: Int, readMs: Int, writeMs: Int) = apply {
            timeouts[0] = connectMs
            timeouts[1] = readMs
            timeouts[2] = writeMs
        }

        fun a(): Map<String, String> = headers

        fun b() = c(url, LinkedHashMap(headers), timeouts[0], timeouts[1], timeouts[2])
    }

    companion object {
        fun a() = Builder()
    }
}
