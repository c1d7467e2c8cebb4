/*
 * Carries an optional post id in a data class that compares by value.
 */
package app.events

data class ShowCommunityReportPostDialogEvent(
    val postId: String?
)
