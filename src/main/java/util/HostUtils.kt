/*
 * Null-to-default helpers giving an empty string, 0 or 0L; nonNull is the same as emptyIfNull.
 * encode uses URLEncoder form encoding, so a space becomes "+".
 */
package util

import java.net.URLEncoder

object HostUtils {
    fun emptyIfNull(value: String?): String = value ?: ""

    fun nonNull(value: String?): String = emptyIfNull(value)

    fun intOrZero(value: Int?): Int = value ?: 0

    fun longOrZero(value: Long?): Long = value ?: 0L

    /** URL-encodes the value; null gives "". */
    fun encode(value: String?): String = if (value == null) "" else URLEncoder.encode(value, "UTF-8")
}
