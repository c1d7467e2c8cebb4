package com.talveren.app.data.remote.responses

import com.google.gson.annotations.Expose as a_2
import com.google.gson.annotations.SerializedName as c_2

/**
 * Every property is nullable with no default, so callers must pass all three, even if only as
 * null.
 */
data class SpeechRecognitionResponse(
    @a_2
    @c_2("user_id")
    val userId: String?,
    @a_2
    @c_2("url")
    val fileUrl: String?,
    @a_2
    @c_2("transcription")
    val translations: List<String>?,
)
