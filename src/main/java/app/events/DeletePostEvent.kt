package app.events

import com.talveren.app.domain.entities.community.Post

/** Posted by the delete dialog's confirm button. */
class DeletePostEvent(val post: Post)
