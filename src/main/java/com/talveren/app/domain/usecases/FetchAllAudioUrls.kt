/*
 * Returns the injected quiz's audio URLs as a use case that takes no input.
 */
package com.talveren.app.domain.usecases

import com.talveren.app.domain.entities.controllers.Quiz
import javax.inject.Inject

class FetchAllAudioUrls @Inject constructor(
    val quiz: Quiz
) : UseCase<Unit, List<String>>() {

    override fun execute(parameters: Unit): List<String> {
        // The quiz's list is passed through as is, without filtering.
        return quiz.getAudioUrls()
    }
}
