package app.events

import com.talveren.app.domain.entities.community.Post

/** Posted for: like the post. */
data class LikePostEvent(val post: Post)
