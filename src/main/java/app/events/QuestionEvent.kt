package app.events

import com.talveren.app.domain.entities.course.Question

/** [question] is passed over without an answer. */
data class QuestionEvent(val question: Question)
