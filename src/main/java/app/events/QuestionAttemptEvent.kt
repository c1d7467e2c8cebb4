/*
 * Records a question, the chosen options, an Int duration and a timestamp that defaults to
 * System.currentTimeMillis() when the instance is built.
 */
package app.events

import com.talveren.app.domain.entities.course.Question
import com.talveren.app.domain.entities.course.QuestionOption

class QuestionAttemptEvent (
    val question: Question,
    val selectedOption: List<QuestionOption>,
    val durationAttempt : Int,
    val attemptTime : Long = System.currentTimeMillis()
)
