// Stand-in for the cloud-config library's scheduler; the obfuscated names are the library's own.
package com.heytap.nearx.tangramconfig.i

import java.util.concurrent.Executor
import java.util.concurrent.Executors

class g(private val executor: Executor) {

    fun execute(block: () -> Unit) = executor.execute(block)

    companion object a {
        private val background = g(Executors.newSingleThreadExecutor { runnable ->
            Thread(runnable, "cloud-config").apply { isDaemon = true }
        })

        fun a(): g = background
    }
}
