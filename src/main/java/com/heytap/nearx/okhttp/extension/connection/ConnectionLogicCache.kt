/*
 * Instances come only from the ProductCache companion, which is given the private constructor.
 * setCloudConfigCtrl passes the cloud config, HeyConfig and logger to the inherited keep.
 */
package com.heytap.nearx.okhttp.extension.connection

import com.heytap.nearx.okhttp.extension.HeyConfig
import com.heytap.nearx.tangramconfig.g_2
import common.CloudCtrlHolder
import common.ProductCache
import logging.Logger

class ConnectionLogicCache private constructor() : CloudCtrlHolder(), ConnectionConfigLogic {
    fun setCloudConfigCtrl(cloudConfig: g_2, config: HeyConfig, logger: Logger) = keep(cloudConfig, config, logger)

    companion object : ProductCache<ConnectionLogicCache>(::ConnectionLogicCache)
}
