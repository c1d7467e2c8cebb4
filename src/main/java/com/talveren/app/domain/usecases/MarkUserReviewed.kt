package com.talveren.app.domain.usecases

import com.talveren.app.domain.repositories.PreferenceRepository
import com.talveren.app.domain.repositories.UserRepository
import javax.inject.Inject

/** Records that the user rated the app (`hasRated`), so the rating prompt is not shown again. */
class MarkUserReviewed @Inject constructor(
    private val preferenceRepository: PreferenceRepository,
    private val userRepository: UserRepository
) : UseCase<Unit, Unit>() {

    override fun execute(parameters: Unit) {
        val userId = preferenceRepository.getCurrentUserId() ?: return
        val user = userRepository.getUser(userId) ?: return
        if (!user.hasRated) userRepository.updateUser(user.copy(hasRated = true))
    }
}
