/*
 * Carries a Post together with comment text, and as a data class it compares by value.
 */
package app.events

import com.talveren.app.domain.entities.community.Post

data class AddCommentEvent(
    val post: Post,
    val comment: String
)
