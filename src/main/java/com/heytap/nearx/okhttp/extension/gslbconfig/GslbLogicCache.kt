package com.heytap.nearx.okhttp.extension.gslbconfig

import com.heytap.nearx.tangramconfig.g_2
import com.heytap.nearx.taphttp.core.HeyCenter
import common.ProductCache

class GslbLogicCache private constructor() {
    private var cloudConfig: g_2? = null
    private var heyCenter: HeyCenter? = null

    fun setCloudConfigCtrl(cloudConfig: g_2, heyCenter: HeyCenter) {
        this.cloudConfig = cloudConfig
        this.heyCenter = heyCenter
    }

    companion object : ProductCache<GslbLogicCache>(::GslbLogicCache)
}
