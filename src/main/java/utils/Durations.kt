package utils

/** A session's duration in whole seconds, as the achievement card shows it ("42 s"). */
fun formatDuration(durationInMillis: Int): String = (durationInMillis / 1000).toString()
