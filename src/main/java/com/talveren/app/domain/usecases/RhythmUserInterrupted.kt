/*
 * Reports an interruption by passing the caller's string unchanged to
 * RhythmChatRepository.userInterrupted; the use case keeps no state of its own.
 */
package com.talveren.app.domain.usecases

import com.talveren.app.domain.repositories.RhythmChatRepository
import javax.inject.Inject

class RhythmUserInterrupted @Inject constructor(
    private val rhythmChatRepository: RhythmChatRepository
):UseCase<String, Unit>(){

    override fun execute(parameters: String) {
        return rhythmChatRepository.userInterrupted(parameters)
    }

}
