/*
 * Exposes the repository's connect-error stream as LiveData of Boolean, taking no input; observers
 * see whatever values onConnectError publishes.
 */
package com.talveren.app.domain.usecases

import androidx.lifecycle.LiveData
import com.talveren.app.domain.repositories.RhythmChatRepository
import javax.inject.Inject

class RhythmSocketError @Inject constructor(
    private val rhythmChatRepository: RhythmChatRepository
): UseCase<Unit, LiveData<Boolean>>() {

    override fun execute(parameters: Unit): LiveData<Boolean> {
        return rhythmChatRepository.onConnectError()
    }
}
