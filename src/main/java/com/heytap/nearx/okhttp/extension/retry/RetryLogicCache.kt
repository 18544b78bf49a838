/*
 * Instances come only from the ProductCache companion; setCloudConfigCtrl passes the cloud config
 * to the inherited keep.
 */
package com.heytap.nearx.okhttp.extension.retry

import com.heytap.nearx.tangramconfig.g_2
import common.CloudCtrlHolder
import common.ProductCache

class RetryLogicCache private constructor() : CloudCtrlHolder(), RetryLogic {
    fun setCloudConfigCtrl(cloudConfig: g_2) = keep(cloudConfig)

    companion object : ProductCache<RetryLogicCache>(::RetryLogicCache)
}
