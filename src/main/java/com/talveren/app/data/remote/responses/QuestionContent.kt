/*
 * Holds the body of a quiz question as read from JSON. Gson's SerializedName binds each property
 * to its snake_case key, and Expose marks the property for inclusion.
 */
package com.talveren.app.data.remote.responses

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Only correctOptions must be passed when this is built in code. Every text, media, colour,
 * language and speaker field defaults to null, so a question can carry any mix of them. Property
 * names differ from their keys only in case style; for example, text_target_script maps to
 * textTargetScript.
 */
data class QuestionContent(
    @Expose
    @SerializedName("correct_options")
    var correctOptions: List<Int>?,
    @Expose
    @SerializedName("image")
    var image: String? = null,
    @Expose
    @SerializedName("text")
    var text: String? = null,
    @Expose
    @SerializedName("audio")
    var audio: String? = null,
    @Expose
    @SerializedName("video")
    var video: String? = null,
    @Expose
    @SerializedName("speaker_name")
    var speakerName: String? = null,
    @Expose
    @SerializedName("speaker_gender")
    var speakerGender: String? = null,
    @Expose
    @SerializedName("text_color")
    var textColor: String? = null,
    @Expose
    @SerializedName("background_color")
    var backgroundColor: String? = null,
    @Expose
    @SerializedName("source_text")
    var sourceText: String? = null,
    @Expose
    @SerializedName("target_text")
    var targetText: String? = null,
    @Expose
    @SerializedName("target_language")
    var targetLanguage: String? = null,
    @Expose
    @SerializedName("source_language")
    var sourceLanguage: String? = null,
    @Expose
    @SerializedName("text_target_script")
    var textTargetScript: String? = null,
    @Expose
    @SerializedName("video_thumbnail")
    var videoThumbnail: String? = null,
)
