/*
 * Holds a cloud config; HeyCenter keeps these in requestHeaderHandles.
 */
package com.heytap.nearx.okhttp.extension

import com.heytap.nearx.tangramconfig.g_2

class RequestHeaderHandle(val cloudConfig: g_2)
