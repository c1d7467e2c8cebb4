package com.talveren.app.data.remote.responses

import com.google.gson.annotations.Expose as a_2
import com.google.gson.annotations.SerializedName as c_2

/**
 * All properties are nullable but have no defaults, so every constructor call must pass each
 * argument, null included.
 */
data class WordDefinition(
    @field:a_2
    @field:c_2("_id")
    val id: String?,
    @field:a_2
    @field:c_2("word")
    val word: String?,
    @field:a_2
    @field:c_2("language")
    val language: String?,
    @field:a_2
    @field:c_2("translation")
    val translation: String?,
    @field:a_2
    @field:c_2("pronunciation")
    val pronunciation: String?,
    @field:a_2
    @field:c_2("part_of_speech")
    val partOfSpeech: String?,
    @field:a_2
    @field:c_2("definition")
    val definition: String?,
    @field:a_2
    @field:c_2("synonyms")
    val synonyms: String?,
    @field:a_2
    @field:c_2("antonyms")
    val antonyms: String?,
    @field:a_2
    @field:c_2("image")
    val image: String?,
    @field:a_2
    @field:c_2("example")
    val example: String?,
    @field:a_2
    @field:c_2("description")
    val description: String?,
    @field:a_2
    @field:c_2("titles")
    val titles: Map<String, String>?,
    @field:a_2
    @field:c_2("source")
    val source: String?
)
