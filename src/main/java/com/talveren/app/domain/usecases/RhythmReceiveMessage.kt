/*
 * Hands the caller a LiveData of incoming chat entities for the given User, taken straight from
 * RhythmChatRepository.onMessageReceived; execute adds no filtering or mapping of its own.
 */
package com.talveren.app.domain.usecases

import androidx.lifecycle.LiveData
import app.chat.User
import com.talveren.app.domain.entities.rhythmchat.RhythmChatEntity
import com.talveren.app.domain.repositories.RhythmChatRepository
import javax.inject.Inject

class RhythmReceiveMessage @Inject constructor(
    private val rhythmChatRepository: RhythmChatRepository
)
    : UseCase<User, LiveData<RhythmChatEntity>>() {

    override fun execute(parameters: User): LiveData<RhythmChatEntity> {
       return rhythmChatRepository.onMessageReceived(parameters)
    }

}
