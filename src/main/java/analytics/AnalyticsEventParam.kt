package analytics

/** One analytics event to log: its name and properties. */
data class AnalyticsEventParam(val eventName: String, val properties: Map<String, Any?>? = null)
