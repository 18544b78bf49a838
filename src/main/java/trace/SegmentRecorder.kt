/*
 * Logs each segment's string form at INFO, together with the sampling ratio the settings store
 * reports at that moment.
 */
package trace

import android.util.Log

class SegmentRecorder(private val settingsStore: SettingsStore) {

    fun record(segment: TraceSegment) {
        Log.i(TAG, "$segment, sampled at ${settingsStore.getSamplingRatio()}%")
    }

    companion object {
        const val TAG = "SegmentRecorder"
    }
}
