/*
 * Asks the injected Quiz for its next question and returns it unchanged, null included, so all
 * sequencing is left to Quiz.
 */
package com.talveren.app.domain.usecases

import com.talveren.app.domain.entities.controllers.Quiz
import com.talveren.app.domain.entities.course.Question

import kotlin.Unit as Unit2

import javax.inject.Inject

class FetchNextQuestion @Inject constructor(val quiz: Quiz) : UseCase<Unit2, Question?>() {
    override fun execute(parameters: Unit2): Question? {
        return quiz.getNextQuestion()
    }
}
