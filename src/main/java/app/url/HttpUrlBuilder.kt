/*
 * Adds query parameters to a parsed URL and returns the finished string. parse relies on
 * HttpUrl.get, which throws IllegalArgumentException for a malformed URL.
 */
package app.url

import okhttp3.HttpUrl

class HttpUrlBuilder private constructor(private val builder: HttpUrl.Builder) {

    /** The value is encoded. */
    fun addQueryParam(key: String, value: String) = apply { builder.addQueryParameter(key, value) }

    fun build(): String = builder.build().toString()

    companion object {
        fun parse(url: String) = HttpUrlBuilder(HttpUrl.get(url).newBuilder())
    }
}
