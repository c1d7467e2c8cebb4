package notifications

/** One page of the notification inbox of a category (LEARN, LAUGH …); pages start at 1. */
data class NotificationRequest2(val category: String, val page: Int)
