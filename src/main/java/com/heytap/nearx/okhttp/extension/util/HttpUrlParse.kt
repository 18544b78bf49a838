/*
 * Uses HttpUrl.parse, which returns null instead of throwing for a malformed URL.
 */
package com.heytap.nearx.okhttp.extension.util

import app.request.UrlParser
import okhttp3.HttpUrl

class HttpUrlParse : UrlParser {
    override fun parse(url: String): HttpUrl? = HttpUrl.parse(url)
}
