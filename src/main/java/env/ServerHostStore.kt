/*
 * Process-wide set of host names, backed by a concurrent key set so adds from several threads are
 * safe.
 */
package env

import java.util.concurrent.ConcurrentHashMap

object ServerHostStore {
    val knownHosts: MutableSet<String> = ConcurrentHashMap.newKeySet()
}
