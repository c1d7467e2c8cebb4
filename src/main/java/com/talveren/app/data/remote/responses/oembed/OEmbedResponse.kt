package com.talveren.app.data.remote.responses.oembed

import com.google.gson.annotations.Expose as a_2
import com.google.gson.annotations.SerializedName as c_2

/**
 * Every property is a nullable var that defaults to null, so an instance can be built with no
 * arguments and filled in field by field. Any field left unset stays null.
 */
data class OEmbedResponse(
    @field:a_2
    @field:c_2("author_name")
    var authorName: String? = null,
    @field:a_2
    @field:c_2("thumbnail_url")
    var thumbnailUrl: String? = null,
    @field:a_2
    @field:c_2("provider_url")
    var providerUrl: String? = null,
    @field:a_2
    @field:c_2("type")
    var type: String? = null,
    @field:a_2
    @field:c_2("provider_name")
    var providerName: String? = null,
    @field:a_2
    @field:c_2("version")
    var version: String? = null,
    @field:a_2
    @field:c_2("author_url")
    var authorUrl: String? = null,
    @field:a_2
    @field:c_2("thumbnail_width")
    var thumbnailWidth: Int? = null,
    @field:a_2
    @field:c_2("thumbnail_height")
    var thumbnailHeight: Int? = null,
    @field:a_2
    @field:c_2("html")
    var html: String? = null,
    @field:a_2
    @field:c_2("height")
    var height: Int? = null,
    @field:a_2
    @field:c_2("width")
    var width: Int? = null,
    @field:a_2
    @field:c_2("title")
    var title: String? = null
)
