package app.events

import com.talveren.app.domain.entities.community.Post

/** Posted by the new-comments prompt: reload the post's comments. */
class LoadNewCommentsEvent(val post: Post)
