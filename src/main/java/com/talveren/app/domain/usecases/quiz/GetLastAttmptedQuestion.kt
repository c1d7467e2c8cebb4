/*
 * Returns whichever question the injected Quiz reports as last attempted, or null when it has
 * none; the Unit parameter carries no input.
 */
package com.talveren.app.domain.usecases.quiz

import com.talveren.app.domain.entities.controllers.Quiz
import com.talveren.app.domain.entities.course.Question
import com.talveren.app.domain.usecases.UseCase
import javax.inject.Inject

class GetLastAttmptedQuestion @Inject constructor(val quiz: Quiz) : UseCase<Unit, Question?>() {

    override fun execute(parameters: Unit) = quiz.getLastAttemptedQuestion()
}
