package app.events

import com.talveren.app.domain.entities.course.Course

/** Posted by the row of a course that is sold in the shop: enrol if paid, else offer the purchase. */
class CoursePaidEvent(val course: Course)
