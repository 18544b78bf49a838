package com.heytap.nearx.okhttp.extension.quicconfig

import android.content.Context
import com.heytap.nearx.tangramconfig.g_2
import common.ProductCache
import logging.Logger

class QuicConfigLogicCache private constructor() : QuicConfigLogic {
    private var cloudConfig: g_2? = null
    private var context: Context? = null
    private var logger: Logger? = null

    fun setCloudConfigCtrl(cloudConfig: g_2, context: Context, logger: Logger) {
        this.cloudConfig = cloudConfig
        this.context = context
        this.logger = logger
    }

    companion object : ProductCache<QuicConfigLogicCache>(::QuicConfigLogicCache)
}
