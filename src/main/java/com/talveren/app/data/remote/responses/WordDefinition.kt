/*
 * Holds one dictionary entry read from JSON, pairing a word and its language with its translation,
 * pronunciation, meaning, usage and image text. Each field is nullable, so keys missing from the
 * payload leave null for callers to handle.
 */
package com.talveren.app.data.remote.responses

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * The "_id" key fills id, and titles maps string keys to string values; synonyms and antonyms come
 * as single strings rather than lists.
 */
data class WordDefinition(
    @field:Expose
    @field:SerializedName("_id")
    val id: String?,
    @field:Expose
    @field:SerializedName("word")
    val word: String?,
    @field:Expose
    @field:SerializedName("language")
    val language: String?,
    @field:Expose
    @field:SerializedName("translation")
    val translation: String?,
    @field:Expose
    @field:SerializedName("pronunciation")
    val pronunciation: String?,
    @field:Expose
    @field:SerializedName("part_of_speech")
    val partOfSpeech: String?,
    @field:Expose
    @field:SerializedName("definition")
    val definition: String?,
    @field:Expose
    @field:SerializedName("synonyms")
    val synonyms: String?,
    @field:Expose
    @field:SerializedName("antonyms")
    val antonyms: String?,
    @field:Expose
    @field:SerializedName("image")
    val image: String?,
    @field:Expose
    @field:SerializedName("example")
    val example: String?,
    @field:Expose
    @field:SerializedName("description")
    val description: String?,
    @field:Expose
    @field:SerializedName("titles")
    val titles: Map<String, String>?,
    @field:Expose
    @field:SerializedName("source")
    val source: String?
)
