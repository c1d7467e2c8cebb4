/*
 * Fetches one page of posts written by a given user, as seen by the logged-in user and in that
 * user's current source and target languages. It then fills in fields for display: whether the
 * viewer liked each post, share coins and question vote totals. When the viewer's daily coins have
 * reached a remote-config limit, share coins are zeroed on every post.
 */
package com.talveren.app.domain.usecases

import com.talveren.app.domain.entities.PagedData
import com.talveren.app.domain.entities.community.Post
import com.talveren.app.domain.repositories.CommunityRepository
import com.talveren.app.domain.repositories.PreferenceRepository
import com.talveren.app.domain.repositories.currentUserId
import com.talveren.app.domain.repositories.UserRepository
import timber.log.Timber
import javax.inject.Inject

class GetUserPostListById @Inject constructor(
    private val communityRepository: CommunityRepository,
    private val preferenceRepository: PreferenceRepository,
    private val userRepository: UserRepository
) : UseCase<GetUserPostListById.Params, PagedData<Post>?>() {

    override fun execute(parameters: Params): PagedData<Post>? {
        // A null author id, a missing logged-in user id or a null page from the repository all
        // make the result null.
        val postUserId = parameters.userId ?: return null
        val userId = preferenceRepository.currentUserId ?: return null
        val user = userRepository.getUser(userId)
        // A user who cannot be loaded still gets posts, with both languages passed as empty
        // strings.
        val sourceLanguage = user?.currentSourceLanguage ?: ""
        val targetLanguage = user?.currentTargetLanguage ?: ""

        val posts = communityRepository.getUserPostList(
            postUserId,
            userId,
            parameters.pageIndex,
            sourceLanguage,
            targetLanguage,
        ) ?: return null

        Timber.d("Community list $posts")

        posts.data?.forEach {
            // True when any like carries the viewer's id; a post with null likes counts as not
            // liked.
            it.isLikedByUser = it.likes?.any { like -> like.userId == userId } ?: false
        }

        posts.data?.map {
            // Only null share coins become 0; existing values are left for the limit check below.
            if (it.shareCoins == null) it.shareCoins = 0
        }

        posts.data?.forEach {
            // Null option counts count as 0. For example, counts 3, null and 5 give 8, and a post
            // with no options gets 0.
            it.totalCount = it.questionPostQuestionOptions?.map { option -> option.count?:0 }?.sum() ?: 0
        }

        val dailyCommunityCoinLimit =
            preferenceRepository.getRemoteConfigParamLong("community_coins_daily_limit")
        val coins = user?.dailyCoins?.coins ?: 0
        // For example, a limit of 10 with 7 coins keeps share coins, while 10 or more coins zero
        // them. A user with no daily coin record counts as having 0 coins.
        if (dailyCommunityCoinLimit > coins)
            return posts

        posts.data?.map {
            it.shareCoins = 0
        }
        return posts

    }

    data class Params(val userId: String?, val pageIndex: Int)
}
