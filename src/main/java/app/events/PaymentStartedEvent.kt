/*
 * Pairs a course with the Boolean isFirstTime, compared field by field.
 */
package app.events

import com.talveren.app.domain.entities.course.Course

data class PaymentStartedEvent (
    val course : Course,
    val isFirstTime : Boolean
)
