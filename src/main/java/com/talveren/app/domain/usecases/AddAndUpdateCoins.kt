/*
 * Adds the given number of coins to the stored current user's balance and returns that number on
 * success, or -1 when no user id is stored, the user cannot be loaded, or updateUser returns null.
 */
package com.talveren.app.domain.usecases

import com.talveren.app.domain.repositories.PreferenceRepository
import com.talveren.app.domain.repositories.UserRepository
import javax.inject.Inject

class AddAndUpdateCoins @Inject constructor(
    val preferenceRepository: PreferenceRepository,
    val userRepository: UserRepository
) :
    UseCase<Int, Int?>() {
    override fun execute(parameters: Int) = preferenceRepository.getCurrentUserId()?.let { userId ->
        val user = userRepository.getUser(
            userId = userId
        )

        user?.let {
            val updatedUser = it.copy(
                coins = it.coins + parameters
            )
            // Only a non-null result from updateUser counts as success, and the returned value is
            // the requested amount, not the new balance.
            val user = userRepository.updateUser(updatedUser)
            user?.let {
                parameters
            } ?: -1
        } ?: -1
    } ?: -1
}
