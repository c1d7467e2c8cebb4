/*
 * Gson maps the JSON user_id, url and transcription keys onto these fields.
 */
package com.talveren.app.data.remote.responses

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * translations is filled from the transcription key as a list of strings, and stays null when that
 * key is absent.
 */
data class SpeechRecognitionResponse(
    @Expose
    @SerializedName("user_id")
    val userId: String?,
    @Expose
    @SerializedName("url")
    val fileUrl: String?,
    @Expose
    @SerializedName("transcription")
    val translations: List<String>?,
)
