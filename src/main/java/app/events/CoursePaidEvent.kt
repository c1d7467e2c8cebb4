package app.events

import com.talveren.app.domain.entities.course.Course

/** A priced course was tapped in the paid course list. */
class CoursePaidEvent(val course: Course)
