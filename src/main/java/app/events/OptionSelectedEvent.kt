package app.events

import com.talveren.app.domain.entities.course.QuestionOption

/**
 * Plain class carrying a QuestionOption, a remove flag and an Int size, compared by identity only.
 */
class OptionSelectedEvent(val selectedOption: QuestionOption, val remove: Boolean, val size: Int)
