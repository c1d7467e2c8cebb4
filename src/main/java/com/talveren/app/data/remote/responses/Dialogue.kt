/*
 * Holds one dialogue line with its source and target text, audio and speaker details, mapped by
 * Gson from snake-case keys.
 */
package com.talveren.app.data.remote.responses

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * All fields are nullable but have no defaults, so direct construction must pass each one; id is
 * read from the _id key.
 */
data class Dialogue(
    @Expose
    @SerializedName("_id")
    val id: String?,

    @Expose
    @SerializedName("audio")
    val audio: String?,

    @Expose
    @SerializedName("text_source")
    val textSource: String?,

    @Expose
    @SerializedName("text_target")
    val textTarget: String?,

    @Expose
    @SerializedName("speaker_name")
    val speakerName: String?,

    @Expose
    @SerializedName("speaker_gender")
    val speakerGender: String?,

    @Expose
    @SerializedName("speaker_image")
    val speakerImage: String?,

    @Expose
    @SerializedName("chat_bubble_color")
    val chatBubbleColor: String?
)
