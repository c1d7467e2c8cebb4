/*
 * Marks the current user as ad free by saving a copy of the stored user with isAdFree set to true.
 * It returns false when there is no user id, no user, or a null update status.
 */
package com.talveren.app.domain.usecases

import com.talveren.app.domain.repositories.PreferenceRepository
import com.talveren.app.domain.repositories.UserRepository
import javax.inject.Inject

class EnableAdFree
@Inject constructor(
  val preferenceRepository: PreferenceRepository,
  val userRepository: UserRepository
) : UseCase<Unit, Boolean>() {
  override fun execute(parameters: Unit): Boolean {
    val userId = preferenceRepository.getCurrentUserId()?: return false
    val currentUser = userRepository.getUser(userId=userId)?: return false
    val status = userRepository.updateUser(
      user = currentUser.copy(
        isAdFree=true
      )
    )
    return status!=null
  }
}
