/*
 * Pairs a post with an Android View; equality also compares the View.
 */
package app.events

import android.view.View
import com.talveren.app.domain.entities.community.Post

data class SharePostEvent(
    val post: Post,
    val view: View
)
