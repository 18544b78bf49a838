// Stand-in for the cloud-config library's config: it keeps what its builder is given.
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
        private val hooks = mutableListOf<Any>()

        fun productId(productId: String) = apply { this.productId = productId }

        fun parser(parser: CloudParser) = apply { hooks.add(parser) }

        fun environment(environment: CloudEnvironment) = apply { this.environment = environment }

        fun logLevel(logLevel: Any) = apply { hooks.add(logLevel) }

        fun params(params: CloudConfigParams) = apply { this.params = params }

        fun sampler(hook: Any, ratio: Int) = apply { hooks.add(hook) }

        fun listener(hook: Any) = apply { hooks.add(hook) }

        fun registerUpdates(defaults: Any, vararg types: Class<*>) = apply {
            hooks.add(defaults)
            updates.addAll(types)
        }

        fun build(context: Context) = CloudConfig(context, productId, environment, params, updates)
    }
}
