/*
 * Wall-clock milliseconds since the epoch, used as trace start times.
 */
package util

object TimeUtils {
    fun now(): Long = System.currentTimeMillis()
}
