/*
 * Wraps one answer from the DNS server as body text, a success flag, a ttl flag and a message;
 * fromResponse builds it and logs it.
 */
package app.dns

import com.heytap.nearx.tangramconfig.h.d
import env.HttpDnsEnv
import logging.Logger

class DnsResult(private val body: String?, private val success: Boolean, val ttl: Boolean?, private val message: String?) {

    fun getBody() = body

    fun isSuccess() = success

    fun getMessage() = message

    override fun toString() = "DnsResult(success=$success, message=$message, body=$body)"

    companion object {
        /** Success for a 2xx response, whose text is the body. */
        fun fromResponse(tag: String, url: String, response: d?, ttl: Boolean, env: HttpDnsEnv, logger: Logger?): DnsResult {
            val code = response?.a()
            // Success needs the code from a() to lie in 200..299. A null response gives a null
            // code, so success is false and the message reads "code: null".
            val result = DnsResult(response?.b(), code in 200..299, ttl, "code: $code")
            logger?.debug(tag, "$url (${env.apiEnv}) answered ${result.getMessage()}")
            return result
        }
    }
}
