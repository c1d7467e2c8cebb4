/*
 * Writes settings from a key-to-value map into the preference repository, using the key that
 * GetSettings produces.
 */
package com.talveren.app.domain.usecases.operations

import com.talveren.app.domain.entities.AutoPlaySetting
import com.talveren.app.domain.repositories.PreferenceRepository
import com.talveren.app.domain.usecases.UseCase
import javax.inject.Inject

class UpdateSettings @Inject constructor(val preferenceRepository: PreferenceRepository) :
    UseCase<Map<String, Any>, Unit>() {
    override fun execute(parameters: Map<String, Any>) {
        // Keys other than "setting_autoplay" are silently ignored, and a value under that key that
        // is not an AutoPlaySetting makes the cast throw ClassCastException.
        for (setting in parameters) {
            when (setting.key) {
                "setting_autoplay" -> preferenceRepository.setAutoPlaySetting(setting.value as AutoPlaySetting)
            }
        }
    }
}
