/*
 * One selectable option; every field except optionId may be null.
 */
package com.talveren.app.domain.entities.course

data class QuestionOption(
    val optionId : Int,
    val order: Int?,
    val text: String?,
    val image: String?,
    val audio: String?,
    val feedback:String?
)
