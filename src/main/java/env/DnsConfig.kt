/*
 * Plain holder of the HttpDNS switch, domain, app id and preset IPs; with the defaults, HttpDNS is
 * off and there are no preset addresses.
 */
package env

/**
 * The HttpDNS settings; ipList holds preset addresses of the domain, as ip or ip:port.
 */
class DnsConfig(
    private val enable: Boolean = false,
    private val domain: String = "",
    private val appId: String = "",
    val ipList: List<String> = emptyList()
) {
    fun isHttpDnsEnabled() = enable

    fun getDomain() = domain

    fun getAppId() = appId

    /**
     * Written out because this is not a data class, so logs show the values.
     */
    override fun toString() = "DnsConfig(enable=$enable, domain=$domain, appId=$appId, ipList=$ipList)"
}
