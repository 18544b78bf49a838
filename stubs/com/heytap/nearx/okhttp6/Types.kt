// Stand-in for the OkHttp fork's types: they are okhttp3's.
package com.heytap.nearx.okhttp6

typealias Interceptor = okhttp3.Interceptor

typealias HttpUrl = okhttp3.HttpUrl
