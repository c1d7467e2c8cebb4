/*
 * Immutable UI state for an embedded snippet: loading flag, visibility flag and optional oEmbed
 * info.
 */
package com.talveren.app.presentation.community

import com.talveren.app.domain.entities.oembed.OEmbedInfo

data class EmbeddedSnippetViewState(
    val showLoading: Boolean = false,
    val showView: Boolean = false,
    val embeddedInfo: OEmbedInfo? = null
)
