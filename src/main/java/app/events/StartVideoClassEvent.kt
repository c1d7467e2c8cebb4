/*
 * Wraps one video class as a value-compared event.
 */
package app.events

import com.talveren.app.domain.entities.sessions.VideoClass

data class StartVideoClassEvent(
    val videoClass: VideoClass
)
