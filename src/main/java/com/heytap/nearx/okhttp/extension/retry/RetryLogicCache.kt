package com.heytap.nearx.okhttp.extension.retry

import com.heytap.nearx.tangramconfig.g_2
import common.ProductCache

class RetryLogicCache private constructor() : RetryLogic {
    private var cloudConfig: g_2? = null

    fun setCloudConfigCtrl(cloudConfig: g_2) {
        this.cloudConfig = cloudConfig
    }

    companion object : ProductCache<RetryLogicCache>(::RetryLogicCache)
}
