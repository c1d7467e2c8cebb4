package app.events

import com.talveren.app.domain.entities.course.Course

/** Posted by a course row: confirm switching to this (free or already bought) course. */
class CourseClickEvent(val course: Course)
