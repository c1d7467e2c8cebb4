/*
 * Passes daily-reward reads and claims straight to the remote data source and returns its answers
 * unchanged, null results included. This layer adds no caching or conversion of its own.
 */
package com.talveren.app.data.repositories

import com.talveren.app.domain.entities.dailyreward.ClaimRewardRequestEntity
import com.talveren.app.domain.entities.dailyreward.ClaimRewardResponseEntity
import com.talveren.app.domain.entities.dailyreward.GetRewardEntity
import com.talveren.app.domain.repositories.DailyRewardRepository
import datasources.DailyRewardDataSource

class DailyRewardRepositoryImpl(
    private val localDataSource: DailyRewardDataSource,
    private val remoteDataSource: DailyRewardDataSource
) : DailyRewardRepository {

    override fun getReward(userId: String): GetRewardEntity? {
        return remoteDataSource.getRewards(userId)
    }

    override fun postClaimRewards(claimReward: ClaimRewardRequestEntity):ClaimRewardResponseEntity?{
        return remoteDataSource.postClaimRewards(claimReward)
    }
}
