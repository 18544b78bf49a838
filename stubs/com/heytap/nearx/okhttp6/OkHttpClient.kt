// Stand-in for the OkHttp fork's client: its builder hands on to okhttp3's.
package com.heytap.nearx.okhttp6

class OkHttpClient {

    class Builder {
        private val builder = okhttp3.OkHttpClient.Builder()

        fun interceptors(): MutableList<Interceptor> = builder.interceptors()

        fun addInterceptor(interceptor: Interceptor) = apply { builder.addInterceptor(interceptor) }

        fun build(): okhttp3.OkHttpClient = builder.build()
    }
}
