package app.events

import com.talveren.app.domain.entities.community.Post

/** Posted for: load the new comments of the post. */
data class LoadNewCommentsEvent(val post: Post)
