/*
 * Carries a nullable comment plus an optional post type, subtype and source, each defaulting to
 * null.
 */
package app.events

import com.talveren.app.domain.entities.community.PostSubType
import com.talveren.app.domain.entities.community.PostType

data class CommunityPostEvent (
    val inputComment: String?,
    val postType: PostType? = null,
    val postSubType: PostSubType? = null,
    val source: String? = null
)
