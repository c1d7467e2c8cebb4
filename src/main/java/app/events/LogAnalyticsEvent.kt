package app.events

import com.talveren.app.domain.entities.AnalyticsEvent
import analytics.AnalyticsTracker.AnalyticsEventType

/**
 * Wraps an AnalyticsEvent with a log level that falls back to AnalyticsEventType.ALL when the
 * caller leaves it out.
 */
data class LogAnalyticsEvent(
    val analyticsEvent: AnalyticsEvent,
    val logLevel: AnalyticsEventType = AnalyticsEventType.ALL,
)
