package app.courses

import com.talveren.app.domain.entities.course.Course

/** A course row was tapped in the course list: the course and its row position. */
class ConfirmCourseEvent(val course: Course, val position: Int)
