/*
 * Bundles a post with the Boolean focusEdit, and equality compares both fields.
 */
package app.events

import com.talveren.app.domain.entities.community.Post

data class CommunityCommentDialogEvent (
    val post : Post,
    val focusEdit : Boolean
)
