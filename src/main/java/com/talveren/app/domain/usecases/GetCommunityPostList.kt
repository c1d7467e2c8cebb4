/*
 * Loads one page of community posts for the current course and user, then adjusts each post in
 * place. It marks whether the user liked it, recomputes totalCount from the option counts and
 * defaults shareCoins to 0. Once the user's daily coins reach the remote-config limit, it zeroes
 * shareCoins on every post.
 */
package com.talveren.app.domain.usecases

import com.talveren.app.domain.entities.PagedData
import com.talveren.app.domain.entities.community.Post
import com.talveren.app.domain.repositories.CommunityRepository
import com.talveren.app.domain.repositories.PreferenceRepository
import com.talveren.app.domain.repositories.UserRepository
import javax.inject.Inject
import timber.log.Timber

class GetCommunityPostList @Inject constructor(
    private val communityRepository: CommunityRepository,
    private val preferenceRepository: PreferenceRepository,
    private val userRepository: UserRepository
) : UseCase<Int, PagedData<Post>?>() {

    override fun execute(parameters: Int): PagedData<Post>? {
        val courseId =
            preferenceRepository.getCurrentCourseId() ?: return null
        val userId =
            preferenceRepository.getCurrentUserId() ?: return null
        // getUserSummary is read twice, and absent languages become empty strings.
        val sourceLanguage = preferenceRepository.getUserSummary()?.sourceLanguage ?: ""
        val targetLanguage = preferenceRepository.getUserSummary()?.targetLanguage ?: ""
        val user = userRepository.getUser(userId)

        // A null page ends the call with null, as does a missing course or user id.
        val postApiData: PagedData<Post> =
            communityRepository.getCommunityPostList(
                courseId,
                userId,
                parameters,
                sourceLanguage,
                targetLanguage
            ) ?: return null

        // Get Like details from posts. Isliked?=true
        postApiData.data?.map { post ->
            post.isLikedByUser = post.likes?.any { like ->
                like.userId == userId
            } ?: false
        }

        // Must check total count == sum of options count
        postApiData.data?.map { post ->
            post.totalCount = post.questionPostQuestionOptions?.sumOf { it.count ?: 0 } ?: 0
        }

        // Default missing shareCoins to 0
        postApiData.data?.map { post ->
            if (post.shareCoins == null) post.shareCoins = 0
        }


        // Example: with a limit of 50, 49 coins returns the posts untouched, while 50 coins zeroes
        // every shareCoins. A missing user counts as 0 coins. The map calls are used only for
        // their side effects.
        preferenceRepository.getRemoteConfigParamLong("community_coins_daily_limit")
            .let { dailyLimit ->
                val dailyCoins = user?.dailyCoins?.coins ?: 0
                // Daily Coins Must Below daily limit
                if (dailyLimit > dailyCoins) return postApiData

                // Daily coins already completed. set shareCoins=0
                postApiData.data?.map { post ->
                    post.shareCoins = 0
                }

            }
        // This line is reached only when the limit is hit, because the early return above skips
        // it.
        Timber.d("Post Api Data $postApiData")

        return postApiData
    }
}
