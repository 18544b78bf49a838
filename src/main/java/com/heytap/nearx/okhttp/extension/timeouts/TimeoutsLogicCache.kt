/*
 * Instances come only through the ProductCache companion, which is given the private constructor;
 * setCloudConfigCtrl passes the cloud config, HeyConfig and logger to keep.
 */
package com.heytap.nearx.okhttp.extension.timeouts

import com.heytap.nearx.okhttp.extension.HeyConfig
import com.heytap.nearx.tangramconfig.g_2
import common.CloudCtrlHolder
import common.ProductCache
import logging.Logger

class TimeoutsLogicCache private constructor() : CloudCtrlHolder(), TimeoutsLogic {
    fun setCloudConfigCtrl(cloudConfig: g_2, config: HeyConfig, logger: Logger) = keep(cloudConfig, config, logger)

    companion object : ProductCache<TimeoutsLogicCache>(::TimeoutsLogicCache)
}
