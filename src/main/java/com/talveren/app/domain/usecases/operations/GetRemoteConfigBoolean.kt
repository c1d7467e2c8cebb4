/*
 * Looks up a boolean remote-config value by key, passing the key straight to the preference
 * repository and returning its answer unchanged.
 */
package com.talveren.app.domain.usecases.operations

import com.talveren.app.domain.repositories.PreferenceRepository
import com.talveren.app.domain.usecases.UseCase
import javax.inject.Inject

class GetRemoteConfigBoolean @Inject constructor(val preferenceRepository: PreferenceRepository) :
    UseCase<String, Boolean>() {

    override fun execute(parameters: String) = preferenceRepository.getRemoteConfigParamBoolean(parameters)
}
