/*
 * Pairs a coin count with its award type string in one immutable value.
 */
package com.talveren.app.presentation.dashboard

data class CoinsAwardParams(val coins: Int, val coinsAwardType: String)
