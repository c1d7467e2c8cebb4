/*
 * Describes one question as Gson reads it from a JSON response; the @field target puts each
 * SerializedName on the backing field that Gson fills, so each property takes the value of the
 * JSON key named beside it.
 */
package com.talveren.app.data.remote.responses

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * The shape nests: examples holds further Question objects of this same type, and both the dialogs
 * key and items decode into Dialogue lists; difficulty is the only non-null property.
 */
data class Question(
    @field:Expose @field:SerializedName("type_code") var typeCode: String?,
    @field:Expose @field:SerializedName("instruction") var instruction: String?,
    @field:Expose @field:SerializedName("tags") var tags: List<String>?,
    @field:Expose @field:SerializedName("_id") var id: String?,
    @field:Expose @field:SerializedName("content") var content: List<QuestionContent>?,
    @field:Expose @field:SerializedName("difficulty") var difficulty: Int,
    @field:Expose @field:SerializedName("options") var options: List<QuestionOption>?,
    @field:Expose @field:SerializedName("dialogs") val dialogues: List<Dialogue>?,
    @field:Expose @field:SerializedName("feedback") var feedback: Feedback?,
    @field:Expose @field:SerializedName("examples") var examples: List<Question>?,
    @field:Expose @field:SerializedName("items") var items: List<Dialogue>?
)
