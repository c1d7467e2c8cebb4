/*
 * Holds the texts for correct and incorrect answers; either may be null.
 */
package com.talveren.app.domain.entities.course

class Feedback(
    val correct: String?,
    val incorrect: String?,
)
