package app.tabs

/** The notification feeds, one tab each. */
enum class NotificationTab { GENERAL, LEARN, LAUGH }
