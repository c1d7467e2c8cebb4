/*
 * Describes a reward type with nullable coins, multiplier and value fields.
 */
package com.talveren.app.domain.entities.dailyreward

data class RewardTypeEntity(
    val type: String?,
    val coins: Int?,
    val multiplier: Int?,
    val value: Int?
)
