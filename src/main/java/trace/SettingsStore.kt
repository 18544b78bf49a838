/*
 * Source of the trace sampling percentage, read again every time SegmentRecorder records a
 * segment.
 */
package trace

interface SettingsStore {
    /** The percentage of requests that are traced. */
    fun getSamplingRatio(): Int
}
