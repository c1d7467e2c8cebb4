/*
 * Holds an oEmbed JSON reply as Gson maps it. Each @SerializedName ties a snake_case key to a
 * camelCase property, and every property is nullable with a null default, so a key missing from
 * the reply leaves null instead of failing.
 */
package com.talveren.app.data.remote.responses.oembed

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class OEmbedResponse(
    @field:Expose
    @field:SerializedName("author_name")
    var authorName: String? = null,
    @field:Expose
    @field:SerializedName("thumbnail_url")
    var thumbnailUrl: String? = null,
    @field:Expose
    @field:SerializedName("provider_url")
    var providerUrl: String? = null,
    @field:Expose
    @field:SerializedName("type")
    var type: String? = null,
    @field:Expose
    @field:SerializedName("provider_name")
    var providerName: String? = null,
    @field:Expose
    @field:SerializedName("version")
    var version: String? = null,
    @field:Expose
    @field:SerializedName("author_url")
    var authorUrl: String? = null,
    @field:Expose
    @field:SerializedName("thumbnail_width")
    var thumbnailWidth: Int? = null,
    @field:Expose
    @field:SerializedName("thumbnail_height")
    var thumbnailHeight: Int? = null,
    @field:Expose
    @field:SerializedName("html")
    var html: String? = null,
    @field:Expose
    @field:SerializedName("height")
    var height: Int? = null,
    @field:Expose
    @field:SerializedName("width")
    var width: Int? = null,
    @field:Expose
    @field:SerializedName("title")
    var title: String? = null
)
