/*
 * Pairs a number of awarded coins with the event type that earned them.
 */
package com.talveren.app.presentation.community.wall

data class CoinsAwardedParam(val coins: Int, val eventType: String)
