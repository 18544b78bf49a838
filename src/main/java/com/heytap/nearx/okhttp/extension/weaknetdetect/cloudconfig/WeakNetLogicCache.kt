package com.heytap.nearx.okhttp.extension.weaknetdetect.cloudconfig

import com.heytap.nearx.tangramconfig.g_2
import com.heytap.nearx.taphttp.core.HeyCenter
import common.ProductCache

class WeakNetLogicCache private constructor() : WeakNetLogic {
    private var cloudConfig: g_2? = null
    private var heyCenter: HeyCenter? = null

    fun setCloudConfigCtrl(cloudConfig: g_2, heyCenter: HeyCenter) {
        this.cloudConfig = cloudConfig
        this.heyCenter = heyCenter
    }

    companion object : ProductCache<WeakNetLogicCache>(::WeakNetLogicCache)
}
