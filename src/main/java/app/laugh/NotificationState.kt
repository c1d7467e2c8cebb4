package app.laugh

/**
 * What the general notification feed shows: the first-load spinner, the page loader, the error
 * panel or the empty panel.
 */
data class NotificationState(
    val isLoading: Boolean = false,
    val isPaginating: Boolean = false,
    val isNoInternet: Boolean = false,
    val isEmpty: Boolean = false
)
