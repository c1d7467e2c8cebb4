package app.events

/**
 * Holds a user id, a teacher flag and the current user's id as one value.
 */
data class LaunchUserWallEvent(val userId: String, val isTeacher: Boolean, val currentUserId: String)
