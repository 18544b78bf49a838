/*
 * Instances come only from its ProductCache companion, which is given the private constructor;
 * setCloudConfigCtrl passes the cloud config and HeyCenter to keep.
 */
package com.heytap.nearx.okhttp.extension.hubble.cloudconfig

import com.heytap.nearx.tangramconfig.g_2
import com.heytap.nearx.taphttp.core.HeyCenter
import common.CloudCtrlHolder
import common.ProductCache

class HubbleLogicCache private constructor() : CloudCtrlHolder(), HubbleConfigLogic {
    fun setCloudConfigCtrl(cloudConfig: g_2, heyCenter: HeyCenter) = keep(cloudConfig, heyCenter)

    companion object : ProductCache<HubbleLogicCache>(::HubbleLogicCache)
}
