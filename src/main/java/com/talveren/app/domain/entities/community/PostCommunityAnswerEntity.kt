/*
 * Records one user's answer to a post, with option entries that may be null.
 */
package com.talveren.app.domain.entities.community

data class PostCommunityAnswerEntity(
    val id: String?,
    val postId: String?,
    val userId: String?,
    val options: List<PostQuestionOption?>?,
    val timestamp: Long?,
    val createdAt: String?,
    val updatedAt: String?
)
