package com.talveren.app.domain.usecases

import com.talveren.app.domain.entities.community.Post
import com.talveren.app.domain.repositories.CommunityRepository
import com.talveren.app.domain.repositories.PreferenceRepository
import com.talveren.app.domain.repositories.UserRepository
import javax.inject.Inject
import timber.log.Timber

class GetCommunityPost @Inject constructor(
    private val preferenceRepository: PreferenceRepository,
    private val communityRepository: CommunityRepository,
    private val userRepository: UserRepository
) : UseCase<String?, Post?>() {

    override fun execute(parameters: String?): Post? {
        // A null id returns before any repository call.
        if (parameters == null) return null
        Timber.d("Parameters : $parameters")
        val currentUserId = preferenceRepository.getCurrentUserId()
        val communityPost = communityRepository.getPost(parameters, currentUserId)
        // If the user is not logged then make shareCoins==0
        if (currentUserId == null) {
            // A logged-out viewer gets shareCoins 0. likedByUser keeps the repository's value
            // because there is no user to match likes against.
            return communityPost?.copy(shareCoins = 0)
        }
        val user = userRepository.getUser(currentUserId)
        if (communityPost?.shareCoins == null) {
            communityPost?.shareCoins = 0
        }
        // Must check total count == sum of options count
        communityPost?.totalCount = communityPost?.questionPostQuestionOptions?.sumOf {
            it.count ?: 0
        } ?: 0
        // Check Daily Coin Reward limit
        val dailyLimit =
            preferenceRepository.getRemoteConfigParamLong("community_coins_daily_limit")
        val dailyCoinsCount = user?.dailyCoins?.coins ?: 0
        // Daily Coins Must Below daily limit
        if (dailyLimit > dailyCoinsCount) {
            return communityPost?.copy(isLikedByUser = communityPost.likes?.any { like ->
                like.userId == currentUserId
            } ?: false)
        }
        // Daily coins already completed. set shareCoins=0
        communityPost?.shareCoins = 0
        // Get Like details from posts. Isliked?=true
        return communityPost?.copy(isLikedByUser = communityPost.likes?.any { like ->
            like.userId == currentUserId
        } ?: false)
    }
}
