package grammar

import app.events.StartLessonEvent
import com.talveren.app.presentation.common.Event

/** The grammar units screen: loading, error, and the lesson or unit test to open. */
data class GrammarViewState(
    val showLoading: Boolean = false,
    val showError: Boolean = false,
    val lessonEvent: Event<StartLessonEvent>? = null,
    val unitTestEvent: Event<String>? = null
)
