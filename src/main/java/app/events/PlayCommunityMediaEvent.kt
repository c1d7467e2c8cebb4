/*
 * Bundles a post, a media URL, a media type and an Int position into one value-compared event.
 */
package app.events

import com.talveren.app.domain.entities.MediaType
import com.talveren.app.domain.entities.community.Post

data class PlayCommunityMediaEvent (
    val post: Post,
    val mediaUrl: String,
    val mediaType: MediaType,
    val position: Int
)
