/*
 * Submits a multiple-choice answer to a community post and, when the answer is correct, credits
 * coins to the current user. The answer is posted first. Coins are credited only if the post
 * returned a list and some option is both correct and selected. After a successful user update
 * with a positive amount, a FREE, already successful coin transaction is also recorded through the
 * payment repository. The caller gets back the returned option list and a coin code showing how
 * far the flow got.
 */
package com.talveren.app.domain.usecases

import com.talveren.app.domain.entities.community.Post
import com.talveren.app.domain.entities.community.PostMCQAnswerRequestEntity
import com.talveren.app.domain.entities.community.PostQuestionOption
import com.talveren.app.domain.entities.payment.PaymentMethod
import com.talveren.app.domain.entities.payment.PaymentStatus
import com.talveren.app.domain.entities.payment.PurchasedItem
import com.talveren.app.domain.entities.payment.TransactionItem
import com.talveren.app.domain.entities.shop.ShopItem
import com.talveren.app.domain.entities.shop.ShopItemType
import com.talveren.app.domain.entities.transaction.CoinsTransactionStatus
import com.talveren.app.domain.repositories.CommunityRepository
import com.talveren.app.domain.repositories.PaymentRepository
import com.talveren.app.domain.repositories.PreferenceRepository
import com.talveren.app.domain.repositories.UserRepository

import javax.inject.Inject

import timber.log.Timber

class PostCommunityMCQAnswer @Inject constructor(
    private val communityRepository: CommunityRepository,
    private val preferenceRepository: PreferenceRepository,
    private val userRepository: UserRepository,
    private val paymentRepository: PaymentRepository,
    ) : UseCase<PostCommunityMCQAnswer.Param, PostCommunityMCQAnswer.ResultParam>() {

    override fun execute(parameters: Param): ResultParam {
        val userId = preferenceRepository.getCurrentUserId()
        val currentCourseId = preferenceRepository.getCurrentCourseId()
        val currentUser = userId?.let { userRepository.getUser(it) }
        // The code is -2 when the answer post returned null, 0 when the post succeeded without a
        // reward, and parameters.coins when a reward was applied.
        var awardedCoins = -2

        // This runs even when no user id is stored, in which case the request is sent with a null
        // userId.
        val communityList = communityRepository.postMCQAnswer(
            parameters.post.postId ?: "",
            parameters.postMCQAnswerRequestEntity.copy(
                userId = userId
            )
        )
        if(communityList != null) awardedCoins = 0

        // The check reads the options the caller sent, not the list the server returned, and a
        // null option list counts as incorrect.
        var answeredCorrectly = communityList != null && parameters.postMCQAnswerRequestEntity.postQuestionOptionCommunityList?.find { it.isCorrect == true && it.isSelected == true } != null
        if(answeredCorrectly && communityList != null && currentUser != null) {
            // The current user was fetched before the answer was posted, so the new balance is
            // that snapshot plus the reward; for example, 100 coins plus a reward of 5 saves 105.
            val updatedUser = userRepository.updateUser(currentUser!!.copy(
                coins = currentUser.coins + parameters.coins
            ))
            // This is set even if updateUser returns null, so a reward can be reported although no
            // transaction is recorded.
            awardedCoins = parameters.coins
            // A reward of 0 or less skips the record, and so does a failed update.
            if(updatedUser != null && parameters.coins > 0) {
                // The transaction mirrors a free shop purchase of MISC type, with the reward
                // amount as both price and coins, and is marked ADDED. Its result is only logged
                // and does not change the return value.
                val result = paymentRepository.postPaymentDetails(
                    TransactionItem(
                        null,
                        userId,
                        currentCourseId,
                        PaymentMethod.FREE,
                        PaymentStatus.SUCCESS,
                        null,
                        null,
                        null,
                        parameters.coins,
                        false,
                        PurchasedItem(
                            "",
                            "",
                            ShopItem(
                                "",
                                "",
                                "",
                                "",
                                parameters.coins.toString(),
                                parameters.coins,
                                "",
                                "FREE",
                                "",
                                "",
                                parameters.coins.toString(),
                                parameters.title,
                                parameters.title,
                                parameters.subtitle,
                                "",
                                ShopItemType.MISC,
                                null,
                                null,
                                0L
                            )
                        ),
                        System.currentTimeMillis(),
                        CoinsTransactionStatus.ADDED,
                        parameters.coins
                    )
                )
                Timber.d("Post Transaction Successful  ${result}")
            }
        }
        Timber.d("Community list $communityList")
        return ResultParam(communityList, awardedCoins)
    }

    data class Param(
        val post: Post,
        val postMCQAnswerRequestEntity: PostMCQAnswerRequestEntity,
        val coins: Int,
        val title: String,
        val subtitle: String
    )

    data class ResultParam(
        val postCommunityAnswer : List<PostQuestionOption>?,
        val awardedCoin: Int
    )

}
