package app.events

import com.talveren.app.domain.entities.course.Course

/** A free or owned course was tapped (paid course list, my courses). */
class CourseClickEvent(val course: Course)
