/*
 * Turns an audio file into text by passing the parameter as the file name, along with the stored
 * user id, to the chat repository, then returns its response.
 */
package com.talveren.app.domain.usecases

import com.talveren.app.domain.entities.rhythmchat.SpeechRecognitionResponseEntity
import com.talveren.app.domain.repositories.PreferenceRepository
import com.talveren.app.domain.repositories.RhythmChatRepository
import javax.inject.Inject

class ConvertSpeechToText
@Inject
constructor(
  val preferenceRepository: PreferenceRepository,
  val rhythmChatRepository: RhythmChatRepository
) : UseCase<String, SpeechRecognitionResponseEntity?>(){


  override fun execute(parameters: String): SpeechRecognitionResponseEntity? {
    // With no stored user id the repository is never called and the result is null.
    val userId = preferenceRepository.getCurrentUserId() ?: return null
    return rhythmChatRepository.convertSpeechToText(fileName = parameters, userId = userId)
  }
}
