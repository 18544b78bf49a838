/*
 * Makes trace segments stamped with a random UUID without dashes as the trace id, level "1" and
 * the current time. It also thins segments out by a percentage, so with ratio 25 only draws 0..24
 * keep the segment.
 */
package trace

import util.TimeUtils
import java.util.UUID
import kotlin.random.Random

object SegmentFactory {
    private const val LEVEL = "1"

    fun createSegment(url: String, method: String, host: String?) =
        TraceSegment(url, method, host, UUID.randomUUID().toString().replace("-", ""), LEVEL, TimeUtils.now())

    /** The segment, or null when a draw in 0..99 is not below the ratio. */
    fun sample(segment: TraceSegment?, ratio: Int): TraceSegment? = if (Random.nextInt(100) < ratio) segment else null
}
