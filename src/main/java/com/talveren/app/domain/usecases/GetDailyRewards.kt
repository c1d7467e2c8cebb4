/*
 * Fetches the daily reward data for the signed-in user, taking their id from preferences. When no
 * user id is stored, it returns null without querying the reward repository.
 */
package com.talveren.app.domain.usecases

import com.talveren.app.domain.entities.dailyreward.GetRewardEntity
import com.talveren.app.domain.repositories.DailyRewardRepository
import com.talveren.app.domain.repositories.PreferenceRepository

import kotlin.Unit as Unit2

import javax.inject.Inject

class GetDailyRewards @Inject constructor(
    private val dailyRewardsRepository: DailyRewardRepository,
    private val preferenceRepository: PreferenceRepository
) : UseCase<Unit2, GetRewardEntity?>() {
    override fun execute(parameters: Unit2): GetRewardEntity? {
        val currentUserId = preferenceRepository.getCurrentUserId() ?: return null
        return dailyRewardsRepository.getReward(currentUserId)
    }

}
