/*
 * Reports whether the quiz session has finished by reading Quiz.isSessionFinished() and logging
 * the answer.
 */
package com.talveren.app.domain.usecases

import com.talveren.app.domain.entities.controllers.Quiz
import timber.log.Timber
import javax.inject.Inject

class HasSessionFinished @Inject constructor() : UseCase<Unit, Boolean>() {

    override fun execute(parameters: Unit): Boolean {
        val hasSessionFinished = Quiz.isSessionFinished()
        Timber.d("HasSessionFinished : $hasSessionFinished")
        return hasSessionFinished
    }

}
