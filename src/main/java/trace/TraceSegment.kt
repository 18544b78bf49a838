/*
 * Holds one traced request. The url, method, host, trace id, level and start time are fixed when
 * it is created. The target IP, end time, status and error are filled in later through the
 * setters. toString renders all ten fields.
 */
package trace

class TraceSegment(
    private val url: String,
    private val method: String,
    private val host: String?,
    private val traceId: String,
    private val level: String,
    private val startTime: Long
) {
    /**
     * Until they are set, targetIp and status are empty, endTime is 0 and error is null, which is
     * how toString shows unfinished parts.
     */
    private var targetIp = ""
    private var endTime = 0L
    private var status = ""
    private var error: String? = null

    fun traceId() = traceId

    fun level() = level

    fun setTargetIp(targetIp: String) {
        this.targetIp = targetIp
    }

    fun setEndTime(endTime: Long) {
        this.endTime = endTime
    }

    fun setStatus(status: String) {
        this.status = status
    }

    fun setError(error: String) {
        this.error = error
    }

    override fun toString() = "TraceSegment(traceId=$traceId, level=$level, method=$method, url=$url, host=$host," +
            " targetIp=$targetIp, startTime=$startTime, endTime=$endTime, status=$status, error=$error)"
}
