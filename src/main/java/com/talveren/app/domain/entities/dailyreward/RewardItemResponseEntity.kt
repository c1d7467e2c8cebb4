/*
 * Holds one reward item; every field is nullable, so callers must handle missing values.
 */
package com.talveren.app.domain.entities.dailyreward

data class RewardItemResponseEntity(
    val type: String?,
    val multiplier: Int?,
    val validTill: Long?,
    val coins: Int?,
    val value: Int?
)
