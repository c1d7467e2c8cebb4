package app.events

import com.talveren.app.domain.entities.course.Question

/** Open the explanation of a grammar learning card for [question]. */
data class LaunchGrammarLearnEvent(val question: Question)
