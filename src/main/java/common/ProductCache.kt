/*
 * Lazily builds one instance per product id with create, and every later get for that id returns
 * the same instance.
 */
package common

import java.util.concurrent.ConcurrentHashMap

/**
 * One instance per product id.
 */
open class ProductCache<T : Any>(private val create: () -> T) {
    private val instances = ConcurrentHashMap<String, T>()

    fun get(productId: String): T = instances.getOrPut(productId, create)
}
