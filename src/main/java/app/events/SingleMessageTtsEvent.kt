package app.events

import android.view.View

/**
 * Data class whose text and nullable View are both vars, so either can change after creation.
 */
data class SingleMessageTtsEvent(
    var textMessage: String,
    var view: View?,
)
