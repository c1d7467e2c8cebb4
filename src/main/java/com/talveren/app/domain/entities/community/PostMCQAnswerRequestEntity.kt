/*
 * Carries a user id and the chosen options for a multiple-choice post answer.
 */
package com.talveren.app.domain.entities.community

data class PostMCQAnswerRequestEntity(
    val userId: String?,
    val postQuestionOptionCommunityList: List<PostQuestionOption>?
)
