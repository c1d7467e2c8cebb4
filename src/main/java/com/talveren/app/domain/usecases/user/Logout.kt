/*
 * Logs the user out by wiping every value the preference repository holds in a single clearAll
 * call.
 */
package com.talveren.app.domain.usecases.user

import com.talveren.app.domain.repositories.PreferenceRepository
import com.talveren.app.domain.usecases.UseCase

import javax.inject.Inject

class Logout @Inject constructor(
    private val preferenceRepository: PreferenceRepository,
) : UseCase<Unit, Unit>() {

    override fun execute(parameters: Unit) {
        preferenceRepository.clearAll()
    }

}
