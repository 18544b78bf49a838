/*
 * Declares only queries and no setters. Callers must handle null items in ipList and a null pair
 * from endpointOf.
 */
package app.dns

import com.heytap.httpdns.serverHost.ServerHostInfo

/**
 * Where DnsResolver finds the server hosts, the domain and the domain's addresses.
 */
interface ServerHostContainer {
    fun serverHosts(): List<ServerHostInfo>

    /** "scheme://host:port" and the host name for the Host header; null when the entry has no usable host. */
    fun endpointOf(host: ServerHostInfo): Pair<String, String?>?

    fun domain(): String

    fun ipList(): List<String?>
}
