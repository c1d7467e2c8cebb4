/*
 * Reads a remote-config value stored as a Long under the given key and narrows it to Int;
 * Long.toInt keeps only the low 32 bits, so out-of-range values wrap.
 */
package com.talveren.app.domain.usecases.operations

import com.talveren.app.domain.repositories.PreferenceRepository
import com.talveren.app.domain.usecases.UseCase
import javax.inject.Inject

class GetRemoteConfigIntValue @Inject constructor(val preferenceRepository: PreferenceRepository) :
    UseCase<String, Int>() {

    override fun execute(parameters: String) = preferenceRepository.getRemoteConfigParamLong(parameters).toInt()
}
