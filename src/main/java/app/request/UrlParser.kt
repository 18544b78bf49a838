package app.request

import com.heytap.nearx.okhttp6.HttpUrl

interface UrlParser {
    fun parse(url: String): HttpUrl?
}
