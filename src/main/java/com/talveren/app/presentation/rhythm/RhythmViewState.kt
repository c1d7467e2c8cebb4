/*
 * Flags for the chat screen's two loading indicators, both off by default.
 */
package com.talveren.app.presentation.rhythm

data class RhythmViewState(
    val showLoading: Boolean = false,
    val showChatHistoryLoading: Boolean = false
)
