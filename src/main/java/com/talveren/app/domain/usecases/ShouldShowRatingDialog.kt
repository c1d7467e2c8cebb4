/*
 * Decides whether to show the rating dialog; it is false when no user summary exists or the user
 * has already rated.
 */
package com.talveren.app.domain.usecases

import com.talveren.app.domain.repositories.PreferenceRepository
import javax.inject.Inject

class ShouldShowRatingDialog @Inject constructor(
    private val preferenceRepository: PreferenceRepository
): UseCase<Unit, Boolean>() {

    override fun execute(parameters: Unit): Boolean {
        val userSummary = preferenceRepository.getUserSummary() ?: return false
        if (userSummary.hasRated) return false

        val shouldShow = preferenceRepository.getRemoteConfigParamBoolean("should_show_rateus_dialog")
        // Picks from 1 to 10 inclusive and only 5 passes, so with the remote flag on the dialog
        // shows on about one call in ten.
        val randomNumber = (1..10).random()

        return randomNumber == 5 && shouldShow
    }
}
