package app.events

import com.talveren.app.domain.entities.course.Lesson

/**
 * Pairs a Lesson with a non-null unitId string in one immutable data value.
 */
data class LessonSelectedEvent(val lesson: Lesson, val unitId: String)
