package com.talveren.app.presentation.dashboard

import com.talveren.app.presentation.common.WebMode

/**
 * The values are carried as given. The url is not checked. isInApp: the page opens inside the app
 * (action 31), else outside it (32 to 35).
 */
data class WebParams(
    val url: String,
    val isInApp: Boolean,
    val webMode: WebMode
)
