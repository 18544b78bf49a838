/*
 * Caches host lists per key in a concurrent map; a Query binds a loader and a key, and get() runs
 * the loader only when that key has no entry.
 */
package common

import java.util.concurrent.ConcurrentHashMap

/**
 * Host lists by key: get() answers the stored list, or loads and stores it.
 */
class HostCache<T> {
    private val cache = ConcurrentHashMap<String, List<T>>()

    /**
     * Returns the live map itself, so entries written through it are what later get() calls
     * answer.
     */
    fun storage(): MutableMap<String, List<T>> = cache

    fun loadWith(loader: () -> List<T>) = Query(loader)

    inner class Query(private val loader: () -> List<T>) {
        private var key = ""

        fun forKey(key: String) = apply { this.key = key }

        fun get(): List<T> = cache.getOrPut(key, loader)
    }
}
