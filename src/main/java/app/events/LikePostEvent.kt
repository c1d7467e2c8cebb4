package app.events

import com.talveren.app.domain.entities.community.Post

/** Posted by a post's like button. */
class LikePostEvent(val post: Post)
