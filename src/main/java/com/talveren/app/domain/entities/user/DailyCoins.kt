/*
 * Pairs a timestamp with a coin count, forming one daily coin entry.
 */
package com.talveren.app.domain.entities.user

data class DailyCoins(
    val timeStamp: Long,
    val coins: Int
)
