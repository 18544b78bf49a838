/*
 * Describes one server host entry, keyed by preset host and network type and filled in later
 * through its mutable fields. It counts as valid once host is non-empty.
 */
package com.heytap.httpdns.serverHost

import util.TimeUtils

class ServerHostInfo(val presetHost: String, val networkType: String) {
    var host: String? = null
    var scheme = "http"
    var port = 80
    var weight = 0
    var expiredAt = 0L

    fun isMatched(host: String, network: String) = presetHost == host && networkType == network

    fun isValid() = !host.isNullOrEmpty()

    /**
     * With the default expiredAt of 0, an entry counts as expired whenever TimeUtils.now() is
     * positive.
     */
    fun isExpired() = expiredAt < TimeUtils.now()

    override fun toString() = "ServerHostInfo(host=$host, scheme=$scheme, port=$port, weight=$weight, expiredAt=$expiredAt)"
}
