/*
 * Holds the settings of one request to the DNS server and returns them through plain getters.
 * transform turns a DnsResult into RESULT and isValid judges that value; both are null unless
 * given.
 */
package app.dns

class DnsRequest<RESULT>(
    private val path: String,
    private val queryParams: Map<String, String> = emptyMap(),
    private val headers: Map<String, String> = emptyMap(),
    private val gslb: Boolean = false,
    private val ttl: Boolean = false,
    private val transform: ((DnsResult) -> RESULT?)? = null,
    private val isValid: ((RESULT?) -> Boolean)? = null
) {
    fun path() = path

    fun queryParams() = queryParams

    fun headers() = headers

    fun isGslb() = gslb

    fun ttl() = ttl

    fun transform() = transform

    fun isValid() = isValid
}
