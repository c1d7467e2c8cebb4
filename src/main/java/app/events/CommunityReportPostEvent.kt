/*
 * Carries a post id, an issue type and an optional message that can be reassigned.
 */
package app.events

data class CommunityReportPostEvent(
    val postId: String,
    val issueType: String,
    var issueMessage: String?
)
