/*
 * Instances come only through the ProductCache companion; setCloudConfigCtrl passes the cloud
 * config, Context and logger to the inherited keep.
 */
package com.heytap.nearx.okhttp.extension.quicconfig

import android.content.Context
import com.heytap.nearx.tangramconfig.g_2
import common.CloudCtrlHolder
import common.ProductCache
import logging.Logger

class QuicConfigLogicCache private constructor() : CloudCtrlHolder(), QuicConfigLogic {
    fun setCloudConfigCtrl(cloudConfig: g_2, context: Context, logger: Logger) = keep(cloudConfig, context, logger)

    companion object : ProductCache<QuicConfigLogicCache>(::QuicConfigLogicCache)
}
