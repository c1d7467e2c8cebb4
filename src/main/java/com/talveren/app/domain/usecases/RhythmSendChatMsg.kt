/*
 * Passes a ready-built JSONObject message to RhythmChatRepository.sendMessage; execute builds
 * nothing itself and returns Unit from that call.
 */
package com.talveren.app.domain.usecases

import com.talveren.app.domain.repositories.RhythmChatRepository
import javax.inject.Inject
import org.json.JSONObject

class RhythmSendChatMsg @Inject constructor(
    private val rhythmChatRepository: RhythmChatRepository
) :UseCase<JSONObject, Unit>(){

    override fun execute(parameters: JSONObject) {
        return rhythmChatRepository.sendMessage(parameters)
    }

}
