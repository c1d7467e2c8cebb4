/*
 * Deletes the post whose id is the parameter, on behalf of the user id stored in preferences, and
 * returns the repository's status.
 */
package com.talveren.app.domain.usecases

import com.talveren.app.domain.repositories.CommunityRepository
import com.talveren.app.domain.repositories.PreferenceRepository
import javax.inject.Inject
import timber.log.Timber

class CommunityDeletePost @Inject constructor(
  private val communityRepository: CommunityRepository,
  private val preferenceRepository: PreferenceRepository,
) : UseCase<String, Boolean?>() {

  override fun execute(parameters: String): Boolean? {
    // With no stored user id the repository is never called and the result is null.
    val currentUserId = preferenceRepository.getCurrentUserId() ?: return null
    val status= communityRepository.deletePost(postId =parameters, userId = currentUserId ) ?: return null
    Timber.d("Community List Delete $status")
    return status
  }
}
