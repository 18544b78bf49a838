// Stand-in for the OkHttp fork's version: hands on to okhttp3's.
package com.heytap.nearx.okhttp6.internal

object Version {
    fun userAgent(): String = okhttp3.internal.Version.userAgent()
}
