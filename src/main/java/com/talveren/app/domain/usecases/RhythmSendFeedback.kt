/*
 * Forwards a RhythmFeedback to RhythmChatRepository.saveFeedbackToFirebase; the expression body
 * returns whatever that call returns, declared here as Unit.
 */
package com.talveren.app.domain.usecases

import app.chat.RhythmFeedback
import com.talveren.app.domain.repositories.RhythmChatRepository
import javax.inject.Inject

class RhythmSendFeedback  @Inject constructor(
    private val rhythmChatRepository: RhythmChatRepository
) : UseCase<RhythmFeedback, Unit>(){
    override fun execute(parameters: RhythmFeedback)  = rhythmChatRepository.saveFeedbackToFirebase(parameters)
}
