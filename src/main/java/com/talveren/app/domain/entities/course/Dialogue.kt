/*
 * Holds one dialogue line with source and target text, speaker details and bubble color; only
 * audio is nullable.
 */
package com.talveren.app.domain.entities.course

data class Dialogue(
    val id: String,
    val audio: String?,
    val textSource: String,
    val textTarget: String,
    val speakerName: String,
    val speakerGender: String,
    val speakerImage: String,
    val chatBubbleColor: String,
)
