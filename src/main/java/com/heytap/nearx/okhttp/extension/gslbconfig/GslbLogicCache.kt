/*
 * Instances come only through the ProductCache companion; setCloudConfigCtrl passes the cloud
 * config and HeyCenter to the inherited keep.
 */
package com.heytap.nearx.okhttp.extension.gslbconfig

import com.heytap.nearx.tangramconfig.g_2
import com.heytap.nearx.taphttp.core.HeyCenter
import common.CloudCtrlHolder
import common.ProductCache

class GslbLogicCache private constructor() : CloudCtrlHolder() {
    fun setCloudConfigCtrl(cloudConfig: g_2, heyCenter: HeyCenter) = keep(cloudConfig, heyCenter)

    companion object : ProductCache<GslbLogicCache>(::GslbLogicCache)
}
