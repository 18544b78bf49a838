/*
 * Holds a Context, a product id and a cloud config; HttpDetector.create builds it.
 */
package com.heytap.nearx.http.detector

import android.content.Context
import com.heytap.nearx.tangramconfig.g_2

class NetworkDetectorManager(val context: Context, val productId: String, val cloudConfig: g_2)
