package app.events

import android.widget.ImageView

/**
 * Data class that holds an ImageView, and deepLink is a var, so it can be reassigned after
 * construction.
 */
data class HandleShareNotificationLink(var deepLink: String, val imageUrl: String, val title: String, val imageView: ImageView)
