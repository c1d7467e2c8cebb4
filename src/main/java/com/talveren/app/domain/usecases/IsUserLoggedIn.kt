/*
 * A user counts as logged in exactly when preferences hold a current user id. The user repository
 * is not consulted.
 */
package com.talveren.app.domain.usecases

import com.talveren.app.domain.repositories.PreferenceRepository
import com.talveren.app.domain.repositories.currentUserId
import javax.inject.Inject

class IsUserLoggedIn @Inject constructor(val preferenceRepository: PreferenceRepository) :
  UseCase<Unit, Boolean>() {

  override fun execute(parameters: Unit) = preferenceRepository.currentUserId != null

}
