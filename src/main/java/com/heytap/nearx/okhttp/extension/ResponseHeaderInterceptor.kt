/*
 * Holds a product id and a cloud config; HeyCenter lists these in the order they were added.
 */
package com.heytap.nearx.okhttp.extension

import com.heytap.nearx.tangramconfig.g_2

class ResponseHeaderInterceptor(val productId: String, val cloudConfig: g_2)
