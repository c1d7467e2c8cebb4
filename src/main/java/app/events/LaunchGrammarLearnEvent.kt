package app.events

import com.talveren.app.domain.entities.course.Question

/** Asks the chat to open the explanation of a grammar question. */
class LaunchGrammarLearnEvent(val question: Question)
