/*
 * Grades one answer by passing the question, the chosen options and both timing values straight to
 * the injected Quiz, which builds the QuestionAttemptResult.
 */
package com.talveren.app.domain.usecases

import com.talveren.app.domain.entities.QuestionAttemptResult
import com.talveren.app.domain.entities.controllers.Quiz
import com.talveren.app.domain.entities.course.Question
import com.talveren.app.domain.entities.course.QuestionOption
import javax.inject.Inject

class CheckUserResponse @Inject constructor(
    val quiz: Quiz
) : UseCase<CheckUserResponse.Param, QuestionAttemptResult>() {

    override fun execute(parameters: Param): QuestionAttemptResult {
        return quiz.checkUserResponse(
            question = parameters.question,
            attemptOptions = parameters.selectedOptions,
            attemptedInMillis = parameters.attemptedInMillis,
            attemptedAtMillis = parameters.attemptedAt
        )
    }

    /**
     * execute renames two fields on the way: selectedOptions goes to Quiz as attemptOptions, and
     * attemptedAt goes as attemptedAtMillis.
     */
    data class Param(
        val question: Question,
        val selectedOptions: List<QuestionOption>,
        val attemptedInMillis: Int,
        val attemptedAt: Long
    )
}
