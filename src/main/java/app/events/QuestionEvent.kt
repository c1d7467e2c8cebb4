package app.events

import com.talveren.app.domain.entities.course.Question

/** Posted by a question's skip button. */
class QuestionEvent(val question: Question)
