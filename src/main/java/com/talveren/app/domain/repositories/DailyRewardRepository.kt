/*
 * Declares the daily reward calls: reading a user's reward state as GetRewardEntity, and claiming
 * it with a ClaimRewardRequestEntity that yields a ClaimRewardResponseEntity. Both results are
 * nullable.
 */
package com.talveren.app.domain.repositories

import com.talveren.app.domain.entities.dailyreward.ClaimRewardRequestEntity
import com.talveren.app.domain.entities.dailyreward.ClaimRewardResponseEntity
import com.talveren.app.domain.entities.dailyreward.GetRewardEntity

interface DailyRewardRepository {
    /*
    *  Get
    *  Description : Get Reward.
    */
    fun getReward(userId: String): GetRewardEntity?
    /*
    *  post
    *  Description : update claim reward.
    */
    fun postClaimRewards(claimReward: ClaimRewardRequestEntity): ClaimRewardResponseEntity?
}
