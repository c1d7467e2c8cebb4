/*
 * Request data for claiming a day's rewards; every field is nullable.
 */
package com.talveren.app.domain.entities.dailyreward

data class ClaimRewardRequestEntity (
    val userId : String?,
    val year : Int?,
    val month : Int?,
    val date : Int?,
    val isBonus : Boolean?,
    val rewards: List<RewardTypeEntity>?,
)
