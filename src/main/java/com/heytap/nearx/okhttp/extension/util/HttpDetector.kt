/*
 * Factory that returns a new NetworkDetectorManager on every call and never reuses one.
 */
package com.heytap.nearx.okhttp.extension.util

import android.content.Context
import com.heytap.nearx.http.detector.NetworkDetectorManager
import com.heytap.nearx.tangramconfig.g_2

object HttpDetector {
    fun create(context: Context, productId: String, cloudConfig: g_2) = NetworkDetectorManager(context, productId, cloudConfig)
}
