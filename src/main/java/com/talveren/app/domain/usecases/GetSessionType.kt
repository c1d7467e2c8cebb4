/*
 * Returns the session type held in the shared Quiz object, with no repository access.
 */
package com.talveren.app.domain.usecases

import com.talveren.app.domain.entities.controllers.Quiz
import com.talveren.app.domain.entities.quiz.QuizSessionType
import kotlin.Unit as Unit2
import javax.inject.Inject

class GetSessionType @Inject constructor():UseCase<Unit2, QuizSessionType?>() {
    override fun execute(parameters: Unit2): QuizSessionType? {
     return Quiz.currentSession
    }

}
