/*
 * Mutable pair of a host list and an expired flag; a fresh instance has null hosts and is not
 * expired.
 */
package model

class HostResult<T> {
    private var hosts: List<T>? = null
    private var expired = false

    fun getHosts() = hosts

    fun setHosts(hosts: List<T>?) {
        this.hosts = hosts
    }

    fun isExpired() = expired

    fun setExpired(expired: Boolean) {
        this.expired = expired
    }

    override fun toString() = "HostResult(hosts=$hosts, expired=$expired)"
}
