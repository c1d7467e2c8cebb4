/*
 * Shows NotificationUser items in a RecyclerView, choosing a row layout from whether the item has
 * an image URL. getItemViewType decides the type, onCreateViewHolder inflates the matching layout,
 * and onBindViewHolder asks for the type again and hands the item to that holder's bind. Each
 * holder keeps the item it last bound in currentNotification. Its click listener is set once and
 * reads that field when tapped, so a recycled holder acts on the item it shows now. Taps post
 * events to the default EventBus instead of acting directly. setNotifications replaces the list
 * and rebinds every row.
 */
package app.laugh

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.events.HandleDeepLinkEvent
import app.events.HandleShareNotificationLink
import com.talveren.app.R.id as ViewIds
import app.util.MediaDateUtils
import com.talveren.app.R
import com.talveren.app.domain.entities.notifications.NotificationUser
import com.talveren.app.presentation.common.loadImageWithOptions
import java.text.SimpleDateFormat
import org.greenrobot.eventbus.EventBus
import listeners.onClick
import timber.log.Timber

/**
 * The list is held by reference, not copied, so later changes the caller makes to the same
 * ArrayList show up on the next bind.
 */
class NotificationAdapter(private var notifications: ArrayList<NotificationUser>) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val timeFormat = SimpleDateFormat("HH:mm:ss")

    /**
     * Swaps the list reference and notifies the RecyclerView.
     */
    fun setNotifications(value: ArrayList<NotificationUser>) {
        Timber.d("Set Notification Items")
        notifications = value
        // No per-item diff is computed, so every visible row is rebound and item positions and
        // view types are recomputed from the new list.
        notifyDataSetChanged()
    }

    /**
     * These ids link getItemViewType, onCreateViewHolder and onBindViewHolder, so their values
     * must stay distinct.
     */
    companion object {
        private const val TYPE_LARGE_IMAGE = 1
        private const val TYPE_TEXT_ONLY = 2
        /**
         * Any view type other than 1 or 2 reaches the else branch of onCreateViewHolder and gets a
         * DateHeaderHolder.
         */
        private const val TYPE_HEADER = 3
    }

    override fun getItemCount(): Int {
        return notifications.size
    }

    /**
     * The returned type depends only on imageUrl. A null or empty string gives TYPE_TEXT_ONLY (2),
     * and any non-empty URL gives TYPE_LARGE_IMAGE (1); the timestamp lines above it only affect
     * logging.
     */
    override fun getItemViewType(position: Int): Int {
        val currentItem = notifications[position]
        val currentTime = currentItem.timeStamp.toString()

        MediaDateUtils.formatMillisToDate(currentTime, "dd-MM-yyyy")
        Timber.d("Date Current " + MediaDateUtils.formatMillisToDate(currentTime, "dd-MM-yyyy"))

        return if (currentItem.imageUrl.isNullOrEmpty()) {
            TYPE_TEXT_ONLY
        } else {
            TYPE_LARGE_IMAGE
        }


    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val currentItem = notifications[position]

        // The as? casts give null for a holder of another class, so that row is skipped instead of
        // throwing ClassCastException.
        when (getItemViewType(position)) {
            TYPE_LARGE_IMAGE -> (holder as? ImageNotificationHolder)?.bind(currentItem)
            TYPE_TEXT_ONLY -> (holder as? TextNotificationHolder)?.bind(currentItem)
            TYPE_HEADER -> (holder as? ImageNotificationHolder)?.bind(currentItem)
        }

    }

    /**
     * attachToRoot is false because RecyclerView adds the row itself; parent is still passed so
     * the layout params from the XML are kept.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            TYPE_LARGE_IMAGE -> {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_notification_with_image, parent, false)
                ImageNotificationHolder(view)
            }
            TYPE_TEXT_ONLY -> {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_notification, parent, false)
                TextNotificationHolder(view)
            }
            else -> {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_notification_date, parent, false)
                DateHeaderHolder(view)
            }
        }
    }

    inner class DateHeaderHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val dateView: TextView = itemView.findViewById(ViewIds.textDate)
    }


    /**
     * Views are looked up once when the holder is created, so bind only has to assign text and
     * visibility.
     */
    inner class TextNotificationHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val titleView: TextView = itemView.findViewById(ViewIds.textTitle)
        private val messageView: TextView = itemView.findViewById(ViewIds.textMessage)
        private val timeView: TextView = itemView.findViewById(ViewIds.textTime)
        private val detailView: TextView = itemView.findViewById(ViewIds.textDetail)

        init {

            // Registered once per holder; no event is posted when the bound item is missing or has
            // a null deepLink.
            itemView.onClick {
                currentNotification?.deepLink?.let {
                    EventBus.getDefault().post(
                        HandleDeepLinkEvent(
                            it,
                            ""
                        )
                    )
                }
            }
        }

        /**
         * The init block above refers to this property before it is declared, which works because
         * the lambda only reads it at tap time. It is null until the first bind, and only bind can
         * set it.
         */
        var currentNotification: NotificationUser? = null
            private set

        fun bind(notificationUp: NotificationUser) {
            currentNotification = notificationUp
            titleView.text = notificationUp.title
            messageView.text = notificationUp.messageBody
            // Both branches set visibility because holders are recycled. Without the VISIBLE
            // assignment, a row with a valid timestamp could keep GONE from an earlier item with
            // timestamp 0.
            if (notificationUp.timeStamp > 0) {
                timeView.visibility = View.VISIBLE
                timeView.text = MediaDateUtils.formatMillisToDate(
                    notificationUp.timeStamp.toString(),
                    "dd-MM-yyyy"
                )
            } else {
                // hide the time view if the timestamp is not available
                timeView.visibility = View.GONE
            }
        }
    }

    /**
     * imageView is public because the share event passes this view along with the link, image URL
     * and title.
     */
    inner class ImageNotificationHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val titleView: TextView = itemView.findViewById(ViewIds.textImageTitle)
        val imageView: ImageView = itemView.findViewById(ViewIds.imageNotification)
        private val messageView: TextView = itemView.findViewById(ViewIds.textImageMessage)
        private val timeView: TextView = itemView.findViewById(ViewIds.textImageTime)
        private val shareView: TextView = itemView.findViewById(ViewIds.textShare)

        init {

            itemView.onClick {
                currentNotification?.deepLink?.let {
                    EventBus.getDefault().post(
                        HandleDeepLinkEvent(
                            it,
                            ""
                        )
                    )
                }
            }
        }


        var currentNotification: NotificationUser? = null
            private set

        fun bind(notificationUp: NotificationUser) {
            currentNotification = notificationUp
            titleView.text = notificationUp.title
            messageView.text = notificationUp.messageBody
            // Image loading is delegated to loadImageWithOptions and only runs when imageUrl is
            // non-null.
            notificationUp.imageUrl?.let {
                imageView.loadImageWithOptions(
                    it
                )
            }

            // The share button appears only for a non-empty deepLink. Its listener captures this
            // bind's notificationUp directly rather than reading currentNotification.
            if (notificationUp.deepLink.isNullOrEmpty()) {
                shareView.visibility = View.GONE
            } else {
                shareView.visibility = View.VISIBLE
                shareView.onClick {
                    val deepLink = notificationUp.deepLink
                    val imageUrl = notificationUp.imageUrl
                    val title = notificationUp.title
                    // All three values must be non-null for the share event to be posted. For
                    // example, a notification with a deepLink and imageUrl but a null title shows
                    // the share button, but tapping it does nothing.
                    if (deepLink != null && imageUrl != null && title != null) {
                        EventBus.getDefault()
                            .post(
                                HandleShareNotificationLink(
                                    deepLink,
                                    imageUrl,
                                    title,
                                    imageView
                                )
                            )
                    }

                }
            }

            // This matches the text holder: the date is formatted with the "dd-MM-yyyy" pattern
            // when timeStamp is positive, otherwise the view is hidden, and both branches reset
            // visibility for recycled rows.
            if (notificationUp.timeStamp > 0) {
                timeView.visibility = View.VISIBLE
                timeView.text = MediaDateUtils.formatMillisToDate(
                    notificationUp.timeStamp.toString(),
                    "dd-MM-yyyy"
                )
            } else {
                // hide the time view if the timestamp is not available
                timeView.visibility = View.GONE
            }
        }
    }


}
