// Stand-in for the cloud-config library's config: it keeps the product, environment, params and
// update types its builder is given; the hooks, parser and log level have nothing to act on here.
package com.heytap.nearx.tangramconfig

import android.content.Context
import com.heytap.nearx.tangramconfig.params.CloudConfigParams

class CloudConfig private constructor(
    val context: Context,
    val productId: String,
    val environment: CloudEnvironment,
    val params: CloudConfigParams?,
    val updates: List<Class<*>>
) : g_2() {

    class Builder {
        private var productId = ""
        private var environment = CloudEnvironment.RELEASE
        private var params: CloudConfigParams? = null
        private val updates = mutableListOf<Class<*>>()

        fun productId(productId: String) = apply { this.productId = productId }

        fun parser(parser: CloudParser) = this

        fun environment(environment: CloudEnvironment) = apply { this.environment = environment }

        fun logLevel(logLevel: Any) = this

        fun params(params: CloudConfigParams) = apply { this.params = params }

        fun sampler(hook: Any, ratio: Int) = this

        fun listener(hook: Any) = this

        fun registerUpdates(defaults: Any, vararg types: Class<*>) = apply { updates.addAll(types) }

        fun build(context: Context) = CloudConfig(context, productId, environment, params, updates)
    }
}
