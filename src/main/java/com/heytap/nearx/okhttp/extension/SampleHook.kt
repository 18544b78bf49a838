/*
 * Holds the HttpStatConfig it was built with.
 */
package com.heytap.nearx.okhttp.extension

import com.heytap.nearx.taphttp.statitics.HttpStatConfig

class SampleHook(val statConfig: HttpStatConfig)
