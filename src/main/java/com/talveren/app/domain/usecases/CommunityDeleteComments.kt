/*
 * Deletes one comment from a post through the community repository and returns the post the
 * repository gives back, or null when it returns null.
 */
package com.talveren.app.domain.usecases

import com.talveren.app.domain.entities.community.Post
import com.talveren.app.domain.repositories.CommunityRepository
import javax.inject.Inject
import timber.log.Timber

class CommunityDeleteComments @Inject constructor(
  private val communityRepository: CommunityRepository
) : UseCase<CommunityDeleteComments.Param, Post?>() {

  override fun execute(parameters: Param): Post? {
    // A null result ends the call here, so nothing is logged.
    val status= communityRepository.deleteComment(postId =parameters.postId, commentId = parameters.commentId) ?: return null
    Timber.d("Community List Delete $status")
    return status
  }

  data class Param(
    val postId: String?,
    val commentId: String?,
  )
}
