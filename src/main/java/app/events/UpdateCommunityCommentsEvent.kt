/*
 * Bundles a notification builder, a post id and an Int notification id as one event.
 */
package app.events

import androidx.core.app.NotificationCompat

data class UpdateCommunityCommentsEvent (
    val builder: NotificationCompat.Builder,
    val postId : String,
    val notificationID: Int
)
