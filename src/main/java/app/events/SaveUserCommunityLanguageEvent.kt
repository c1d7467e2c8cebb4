package app.events

/**
 * Wraps a nullable list of language strings, and under data-class equality a null list differs
 * from an empty one.
 */
data class SaveUserCommunityLanguageEvent(val languageList: List<String>?)
