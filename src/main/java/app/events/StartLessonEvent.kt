package app.events

/**
 * Pairs a unit id with a lesson id, both non-null strings.
 */
data class StartLessonEvent(val unitId: String, val lessonId: String)
