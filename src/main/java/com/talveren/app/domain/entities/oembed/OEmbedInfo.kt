/*
 * Holds the fields of an oEmbed response describing embedded media, all mutable and null by
 * default.
 */
package com.talveren.app.domain.entities.oembed

/**
 * Since every property has a default, OEmbedInfo() gives an empty instance to fill in field by
 * field.
 */
data class OEmbedInfo (
	var authorName: String? = null,
	var thumbnailUrl: String? = null,
	var providerUrl: String? = null,
	var type: String? = null,
	var providerName: String? = null,
	var version: String? = null,
	var authorUrl: String? = null,
	var thumbnailWidth: Int? = null,
	var thumbnailHeight: Int? = null,
	var html: String? = null,
	var height: Int? = null,
	var width: Int? = null,
    var title: String? = null
)
