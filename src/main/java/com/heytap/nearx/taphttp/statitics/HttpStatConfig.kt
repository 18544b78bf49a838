package com.heytap.nearx.taphttp.statitics

/**
 * sampleRatio is a percentage of the events that are reported.
 */
data class HttpStatConfig(val enable: Boolean = false, val sampleRatio: Int = 100)
