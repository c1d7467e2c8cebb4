/*
 * Subtracts the given amount from the current user's coins and saves the user; on success it
 * reloads the user with the second getUser argument set to true.
 */
package com.talveren.app.domain.usecases

import com.talveren.app.domain.repositories.PreferenceRepository
import com.talveren.app.domain.repositories.UserRepository
import javax.inject.Inject

class DeductAndUpdateCoins
@Inject
constructor(
  val preferenceRepository: PreferenceRepository,
  val userRepository: UserRepository
) : UseCase<Int, Int?>(){

  override fun execute(parameters: Int): Int? {
    val userId = preferenceRepository.getCurrentUserId() ?: return -1
    val currentUser = userRepository.getUser(userId=userId)?: return -1
    val coinsToUpdate = parameters
    val newCoins = currentUser.coins - coinsToUpdate
    val status = userRepository.updateUser(currentUser.copy(coins = newCoins))
    // Refresh the cached user after a successful update
    if(status!=null) {
      val userId2 = preferenceRepository.getCurrentUserId()
      if(userId2!=null) {
        userRepository.getUser(userId=userId2, true)
      }
    }
    // Returns the amount deducted, not the new balance: with 100 coins and a parameter of 30, the
    // user is saved with 70 and 30 is returned. A null status, a missing id or a missing user
    // gives -1.
    return if(status!=null) coinsToUpdate else -1
  }
}
