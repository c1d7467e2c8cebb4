/*
 * Passes the first-launch flag from the preference repository straight through.
 */
package com.talveren.app.domain.usecases

import com.talveren.app.domain.repositories.PreferenceRepository
import javax.inject.Inject

class IsFirstTimeLaunch @Inject constructor(val preferenceRepository: PreferenceRepository) :
    UseCase<Unit, Boolean>() {

    override fun execute(parameters: Unit) = preferenceRepository.isFirstTimeLaunched()

}
