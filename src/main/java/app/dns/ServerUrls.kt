/*
 * Holds the constant paths and the flag header for DNS server requests; the base URL is simply
 * env.domain.
 */
package app.dns

import env.HttpDnsEnv

object ServerUrls {
    fun getBaseUrl(env: HttpDnsEnv) = env.domain

    object Path {
        fun getServerListPath() = "/server_list"
    }

    /** The flag header sent with every request to the DNS server. */
    object Header {
        fun getName() = "X-Dns-Flag"

        fun getValue() = "1"
    }
}
