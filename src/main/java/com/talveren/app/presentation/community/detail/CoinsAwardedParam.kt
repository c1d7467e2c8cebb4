/*
 * Holds a coin count and its event type for coin-award view state.
 */
package com.talveren.app.presentation.community.detail

data class CoinsAwardedParam(
    val coins: Int,
    val eventType: String
)
