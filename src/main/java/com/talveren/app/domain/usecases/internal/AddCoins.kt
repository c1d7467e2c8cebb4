/*
 * Adds the given amount to the current user's coins, returning false when no user id is stored or
 * that user cannot be loaded.
 */
package com.talveren.app.domain.usecases.internal

import com.talveren.app.domain.repositories.PreferenceRepository
import com.talveren.app.domain.repositories.UserRepository
import com.talveren.app.domain.usecases.UseCase
import javax.inject.Inject

class AddCoins @Inject constructor(
    val preferenceRepository: PreferenceRepository,
    val userRepository: UserRepository
) : UseCase<Int, Boolean>() {

    override fun execute(parameters: Int): Boolean {
        val currentId = preferenceRepository.getCurrentUserId() ?: return false
        val user = userRepository.getUser(currentId) ?: return false
        // Negative amounts subtract, so 10 coins with parameter -3 saves 7; the result is true
        // only when updateUser returns non-null.
        return userRepository.updateUser(user.copy(coins = user.coins + parameters)) != null
    }
}
