package com.heytap.nearx.okhttp.extension.hubble.cloudconfig

import com.heytap.nearx.tangramconfig.g_2
import com.heytap.nearx.taphttp.core.HeyCenter
import common.ProductCache

class HubbleLogicCache private constructor() : HubbleConfigLogic {
    private var cloudConfig: g_2? = null
    private var heyCenter: HeyCenter? = null

    fun setCloudConfigCtrl(cloudConfig: g_2, heyCenter: HeyCenter) {
        this.cloudConfig = cloudConfig
        this.heyCenter = heyCenter
    }

    companion object : ProductCache<HubbleLogicCache>(::HubbleLogicCache)
}
