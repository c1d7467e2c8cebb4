package com.talveren.app.presentation.dashboard

import com.talveren.app.presentation.common.WebMode

/**
 * The values are carried as given. The url is not checked.
 */
data class WebParams(
    val url: String,
    val isExternal: Boolean,
    val webMode: WebMode
)
