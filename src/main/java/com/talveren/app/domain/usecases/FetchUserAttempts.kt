/*
 * Hands out the attempts map from Quiz.userAttempts, the same source that FinishGrammarUnit and
 * FinishLesson pass to UserProgress.
 */
package com.talveren.app.domain.usecases

import com.talveren.app.domain.entities.controllers.Quiz
import com.talveren.app.domain.entities.user.QuestionAttempt
import java.util.ArrayList
import java.util.HashMap
import javax.inject.Inject

class FetchUserAttempts @Inject constructor() : UseCase<Unit, HashMap<String, ArrayList<QuestionAttempt>>>() {
    override fun execute(parameters: Unit): HashMap<String, ArrayList<QuestionAttempt>> = Quiz.userAttempts
}
