package com.heytap.nearx.okhttp.extension.connection

import com.heytap.nearx.okhttp.extension.HeyConfig
import com.heytap.nearx.tangramconfig.g_2
import common.ProductCache
import logging.Logger

class ConnectionLogicCache private constructor() : ConnectionConfigLogic {
    private var cloudConfig: g_2? = null
    private var config: HeyConfig? = null
    private var logger: Logger? = null

    fun setCloudConfigCtrl(cloudConfig: g_2, config: HeyConfig, logger: Logger) {
        this.cloudConfig = cloudConfig
        this.config = config
        this.logger = logger
    }

    companion object : ProductCache<ConnectionLogicCache>(::ConnectionLogicCache)
}
