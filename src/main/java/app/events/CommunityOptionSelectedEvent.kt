/*
 * Bundles a post, an answer request, a coin count and a String index; only the answer request can
 * be reassigned after construction.
 */
package app.events

import com.talveren.app.domain.entities.community.Post
import com.talveren.app.domain.entities.community.PostMCQAnswerRequestEntity

data class CommunityOptionSelectedEvent (
    val post: Post,
    var postCommunityMCQAnswer: PostMCQAnswerRequestEntity,
    val coins: Int,
    val index: String
)
