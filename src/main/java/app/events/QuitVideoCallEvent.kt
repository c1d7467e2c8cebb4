/*
 * Carries a ReasonToQuit value in a data class that compares by value.
 */
package app.events

import com.talveren.app.domain.entities.instantvideo.ReasonToQuit

data class QuitVideoCallEvent(val reasonToQuit: ReasonToQuit)
