package com.heytap.nearx.okhttp.extension.timeouts

import com.heytap.nearx.okhttp.extension.HeyConfig
import com.heytap.nearx.tangramconfig.g_2
import common.ProductCache
import logging.Logger

class TimeoutsLogicCache private constructor() : TimeoutsLogic {
    private var cloudConfig: g_2? = null
    private var config: HeyConfig? = null
    private var logger: Logger? = null

    fun setCloudConfigCtrl(cloudConfig: g_2, config: HeyConfig, logger: Logger) {
        this.cloudConfig = cloudConfig
        this.config = config
        this.logger = logger
    }

    companion object : ProductCache<TimeoutsLogicCache>(::TimeoutsLogicCache)
}
