/*
 * Turns a URL string into an OkHttp HttpUrl, or returns null when it cannot.
 */
package app.request

import okhttp3.HttpUrl

interface UrlParser {
    fun parse(url: String): HttpUrl?
}
