/*
 * Opens the chat socket connection by passing the caller's string to RhythmSocketHolder.connect
 * together with the stored user's name.
 */
package com.talveren.app.domain.usecases

import com.talveren.app.data.remote.RhythmSocketHolder
import com.talveren.app.domain.repositories.PreferenceRepository
import java.net.URISyntaxException
import javax.inject.Inject

class RhythmInitSocket @Inject constructor(
    private val preferenceRepository: PreferenceRepository
): UseCase<String, Unit>() {

    @Throws(URISyntaxException::class)
    override fun execute(parameters: String) {
        // Falls back to "User" when no user summary is stored or its name is null.
        val userName = preferenceRepository.getUserSummary()?.userName ?: "User"
        RhythmSocketHolder.connect(userName, parameters)
    }
}
