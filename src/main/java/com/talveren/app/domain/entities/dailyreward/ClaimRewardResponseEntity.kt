/*
 * Result of a reward claim, with streak, date parts, timestamp and rewards; all fields nullable.
 */
package com.talveren.app.domain.entities.dailyreward

data class ClaimRewardResponseEntity (
    val id: String?,
    val userId : String?,
    val streak: Int?,
    val date : Int?,
    val month : Int?,
    val year : Int?,
    val timestamp: Long?,
    val rewards: List<RewardItemResponseEntity>?,
    val isBonus : Boolean?
)
