package app.events

import com.talveren.app.domain.entities.community.Post

/** Posted for: the author confirmed deleting the post. */
data class DeletePostEvent(val post: Post)
