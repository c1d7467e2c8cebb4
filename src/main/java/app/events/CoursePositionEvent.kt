/*
 * Pairs a Course with an optional position that is given as a string.
 */
package app.events

import com.talveren.app.domain.entities.course.Course

class CoursePositionEvent(val course: Course, val position: String?)
