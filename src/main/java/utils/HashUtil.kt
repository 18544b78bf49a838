/*
 * Volatile flag read through isEnabled; a write from any thread is seen by later reads.
 */
package utils

/**
 * A process-wide switch, on unless turned off.
 */
object HashUtil {
    @Volatile
    var enabled = true

    fun isEnabled() = enabled
}
