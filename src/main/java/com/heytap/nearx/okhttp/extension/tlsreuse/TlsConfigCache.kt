/*
 * Instances come only from its ProductCache companion; setCloudConfigCtrl passes the cloud config,
 * Context and logger to the inherited keep.
 */
package com.heytap.nearx.okhttp.extension.tlsreuse

import android.content.Context
import com.heytap.nearx.tangramconfig.g_2
import common.CloudCtrlHolder
import common.ProductCache
import logging.Logger

class TlsConfigCache private constructor() : CloudCtrlHolder(), TlsConfigLogic {
    fun setCloudConfigCtrl(cloudConfig: g_2, context: Context, logger: Logger) = keep(cloudConfig, context, logger)

    companion object : ProductCache<TlsConfigCache>(::TlsConfigCache)
}
