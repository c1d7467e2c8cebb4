/*
 * Reports a post for the current user by passing the stored user id with the post id, issue and
 * optional message to the community repository, then returns its status.
 */
package com.talveren.app.domain.usecases

import com.talveren.app.domain.repositories.CommunityRepository
import com.talveren.app.domain.repositories.PreferenceRepository
import javax.inject.Inject
import timber.log.Timber

class CommunityReportPost @Inject constructor(
  private val communityRepository: CommunityRepository,
  private val preferenceRepository: PreferenceRepository,
) : UseCase<CommunityReportPost.Params, Boolean?>() {

  override fun execute(parameters: Params): Boolean? {
    // A missing user id here, or a null status from the repository below, returns null before
    // anything is logged.
    val currentUserId = preferenceRepository.getCurrentUserId() ?: return null
    val status= communityRepository.reportPost(
      postId =parameters.postId,
      userId = currentUserId,
      reportIssue = parameters.reportIssue,
      reportMessage = parameters.reportMessage,
    ) ?: return null
    Timber.d("Community list $status")
    return status
  }

  data class Params(
    val postId: String,
    val reportIssue: String,
    var reportMessage: String?,
  )
}
