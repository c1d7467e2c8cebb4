/*
 * Holds a post and a nullable comment entity, compared field by field.
 */
package app.events

import com.talveren.app.domain.entities.community.CommentsCommunityEntity
import com.talveren.app.domain.entities.community.Post

data class CommunityDeleteCommentEvent(
    val post: Post,
    val comments: CommentsCommunityEntity?
)
