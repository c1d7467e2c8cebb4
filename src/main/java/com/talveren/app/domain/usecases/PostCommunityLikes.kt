/*
 * Sends a like for the community post whose id is passed, using the user id stored in preferences,
 * and returns the repository's liked flag.
 */
package com.talveren.app.domain.usecases

import com.talveren.app.domain.repositories.CommunityRepository
import com.talveren.app.domain.repositories.PreferenceRepository

import javax.inject.Inject

import timber.log.Timber

class PostCommunityLikes @Inject constructor(
    private val communityRepository: CommunityRepository,
    private val preferenceRepository: PreferenceRepository
) : UseCase<String, Boolean?>() {

    override fun execute(parameters: String): Boolean? {
        val userId = preferenceRepository.getCurrentUserId()

        // A missing stored user id and a null repository result both return null, so callers
        // cannot tell the two apart.
        userId?.let { uId ->
            communityRepository.postLikes(parameters, uId)?.let { liked ->
                Timber.d("Community list $liked")
                return liked;
            } ?: return null

        } ?: return null
    }
}
