/*
 * Every event call is routed into trackEvent. It copies the caller's parameters, adds the user,
 * course and event type, and passes them to Analytics.track. Screen calls become a screen_viewed
 * event. User properties work differently: they build up in one map, and the whole map is sent as
 * a user_properties event each time.
 */
package analytics

import android.app.Activity
import android.content.Context
import com.talveren.analytics.Analytics
import com.talveren.app.domain.repositories.PreferenceRepository

/**
 * The app's analytics: events, screens and user properties, each stamped with the current user
 * and course, go to the app's own Analytics. CUSTOM events are marked as such; ALL ones go to
 * every destination.
 */
class AnalyticsTracker(private val context: Context, private val preferences: PreferenceRepository) {

    enum class AnalyticsEventType { CUSTOM, ALL }

    /** The event-type names some callers use. */
    object LogLevel {
        val CUSTOM = AnalyticsEventType.CUSTOM
        val ALL = AnalyticsEventType.ALL
    }
    object EventType {
        val CUSTOM = AnalyticsEventType.CUSTOM
        val ALL = AnalyticsEventType.ALL
    }

    /**
     * Set by setUserId; until then each event reads the current user id from preferences.
     */
    private var userId: String? = null
    private val userProperties = HashMap<String, Any?>()

    fun trackEvent(
        eventName: String,
        params: Map<String, Any?>? = null,
        type: AnalyticsEventType = AnalyticsEventType.ALL
    ) {
        // The map is copied, so the caller's map is never changed. The added keys overwrite
        // same-named keys from params, so a user_id passed in params is replaced.
        val properties = HashMap<String, Any?>(params ?: emptyMap())
        properties["user_id"] = userId ?: preferences.getCurrentUserId()
        properties["course_id"] = preferences.getCurrentCourseId()
        properties["event_type"] = type.name
        Analytics.track(eventName, properties)
    }

    fun track(
        eventName: String,
        eventProperties: Map<String, Any?>? = null,
        type: AnalyticsEventType = AnalyticsEventType.ALL
    ) = trackEvent(eventName, eventProperties, type)

    fun logEvent(
        eventName: String,
        eventParams: Map<String, Any?>? = null,
        eventType: AnalyticsEventType = AnalyticsEventType.ALL
    ) = trackEvent(eventName, eventParams, eventType)

    fun trackScreen(activity: Activity, screenName: String) =
        trackEvent("screen_viewed", mapOf("screen" to screenName, "activity" to activity.javaClass.simpleName))

    fun trackEvent(activity: Activity, screenName: String) = trackScreen(activity, screenName)

    fun setCurrentScreen(activity: Activity, screenName: String) = trackScreen(activity, screenName)

    fun setUserProperties(properties: Map<String, Any?>) {
        // New keys merge with earlier ones, and a key stays until it is overwritten. The whole
        // collected map is sent, not only the new keys.
        userProperties.putAll(properties)
        Analytics.track("user_properties", userProperties)
    }

    fun setUserId(userId: String) {
        this.userId = userId
    }
}
