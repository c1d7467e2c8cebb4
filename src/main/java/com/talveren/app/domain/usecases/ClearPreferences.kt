/*
 * Wipes every stored preference through the repository's clearAll; it takes no input and returns
 * nothing.
 */
package com.talveren.app.domain.usecases

import com.talveren.app.domain.repositories.PreferenceRepository
import javax.inject.Inject

class ClearPreferences @Inject constructor(
  private val preferenceRepository: PreferenceRepository
) : UseCase<Unit, Unit>() {

  override fun execute(parameters: Unit) {
    preferenceRepository.clearAll()
  }
}
