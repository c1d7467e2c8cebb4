/*
 * Builds a settings map with a single entry, keyed "setting_autoplay", that holds the stored
 * autoplay setting; UpdateSettings reads the same key back.
 */
package com.talveren.app.domain.usecases.operations

import com.talveren.app.domain.repositories.PreferenceRepository
import com.talveren.app.domain.usecases.UseCase
import javax.inject.Inject

class GetSettings @Inject constructor(val preferenceRepository: PreferenceRepository) :
    UseCase<Unit, Map<String, Any>>() {
    override fun execute(parameters: Unit): Map<String, Any> {
        return mapOf("setting_autoplay" to (preferenceRepository.getAutoPlaySetting() as Any))
    }
}
