/*
 * Mutable progress flags for one lesson, keyed by its fixed lessonId.
 */
package com.talveren.app.domain.entities.user

data class LessonState(
    val lessonId: String,
    var isUnlocked: Boolean,
    var isFinished: Boolean,
    var isCurrent: Boolean,
    var isSkipped: Boolean
)
