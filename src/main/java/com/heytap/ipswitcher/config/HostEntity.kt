/*
 * Value pair of host and strategy; equality and hashing use both fields.
 */
package com.heytap.ipswitcher.config

data class HostEntity(val host: String, val strategy: String)
