/*
 * Passes the given Question to the injected Quiz's skipQuestion; any change to quiz state happens
 * inside Quiz, not here.
 */
package com.talveren.app.domain.usecases

import com.talveren.app.domain.entities.controllers.Quiz
import com.talveren.app.domain.entities.course.Question
import javax.inject.Inject

class SkipQuestion @Inject constructor(
    val quiz: Quiz
): UseCase<Question, Unit>() {

    override fun execute(parameters: Question) {
        quiz.skipQuestion(parameters)
    }

}
