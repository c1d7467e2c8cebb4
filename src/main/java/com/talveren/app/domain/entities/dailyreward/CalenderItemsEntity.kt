/*
 * One day on the reward calendar, with its flags and rewards.
 */
package com.talveren.app.domain.entities.dailyreward

data class CalenderItemsEntity(
    val day: Int,
    val isClaimed: Boolean,
    val isCurrent: Boolean,
    val isBonus: Boolean,
    val rewards : List<RewardTypeEntity>?
)
