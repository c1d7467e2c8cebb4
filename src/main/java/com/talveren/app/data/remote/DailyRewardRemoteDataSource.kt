/*
 * Fetches a user's reward calendar and posts reward claims through Api, with DataMapper converting
 * between domain entities and the request and response types. Both methods return null when the
 * call fails or the envelope has no data.
 */
package com.talveren.app.data.remote

import com.talveren.app.domain.entities.dailyreward.ClaimRewardRequestEntity
import com.talveren.app.domain.entities.dailyreward.ClaimRewardResponseEntity
import com.talveren.app.domain.entities.dailyreward.GetRewardEntity
import datasources.DailyRewardDataSource
import mapper.DataMapper
import javax.inject.Inject

/** The daily reward calendar (`v1/rewards/calendar`) and claims (`v1/rewards/claim`). */
class DailyRewardRemoteDataSource @Inject constructor(private val api: Api, private val mapper: DataMapper) : DailyRewardDataSource {

    override fun getRewards(userId: String): GetRewardEntity? =
        api.getRewards(userId).data()?.let(mapper::toGetRewardEntity)

    /**
     * The claim entity is mapped to its request form before sending and the answer is mapped back,
     * so a failed claim shows up as null rather than an exception.
     */
    override fun postClaimRewards(claimReward: ClaimRewardRequestEntity): ClaimRewardResponseEntity? =
        api.postClaimRewards(mapper.toClaimRewardRequest(claimReward)).data()?.let(mapper::toClaimRewardResponseEntity)
}
