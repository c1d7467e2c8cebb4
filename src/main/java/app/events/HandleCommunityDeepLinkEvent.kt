package app.events

/**
 * Bundles three non-null strings: the deep link, a post id and a post subtype.
 */
data class HandleCommunityDeepLinkEvent(
    val deepLink: String,
    val postId: String,
    val postSubType: String,
)
