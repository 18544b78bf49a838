/*
 * isRelease is true only for RELEASE; refresh is on and the region is empty unless they are given.
 */
package env

import httpdns.ApiEnvironment

/**
 * The domain is a base URL with its scheme.
 */
class HttpDnsEnv(
    val apiEnv: ApiEnvironment,
    val domain: String,
    private val region: String = "",
    private val refreshEnabled: Boolean = true
) {
    fun isRelease() = apiEnv == ApiEnvironment.RELEASE

    fun getRegion() = region

    fun isRefreshEnabled() = refreshEnabled
}
