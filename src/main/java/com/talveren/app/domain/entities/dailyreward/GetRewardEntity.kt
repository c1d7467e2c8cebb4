/*
 * Carries a year, month and date with optional coins and calendar items.
 */
package com.talveren.app.domain.entities.dailyreward

data class GetRewardEntity(
    val year: Int,
    val month: Int,
    val date: Int,
    val coins: Int?,
    val calendar: List<CalenderItemsEntity>?
)
