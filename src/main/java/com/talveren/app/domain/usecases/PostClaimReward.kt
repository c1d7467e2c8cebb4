/*
 * Claims daily rewards for the current user and applies what they grant. execute first scans the
 * requested rewards for a free session and a coin amount, then posts the claim under the stored
 * user id. Only when the claim returns a response does it add the coins and the free-session flag
 * to the stored user, and for coins it also records a free, successful transaction. The claim
 * response is returned whatever those follow-up writes do. A missing user or course id in
 * preferences becomes an empty string.
 */
package com.talveren.app.domain.usecases

import com.talveren.app.domain.entities.dailyreward.ClaimRewardRequestEntity
import com.talveren.app.domain.entities.dailyreward.ClaimRewardResponseEntity
import com.talveren.app.domain.entities.payment.PaymentMethod
import com.talveren.app.domain.entities.payment.PaymentStatus
import com.talveren.app.domain.entities.payment.PurchasedItem
import com.talveren.app.domain.entities.payment.TransactionItem
import com.talveren.app.domain.entities.shop.ShopItem
import com.talveren.app.domain.entities.shop.ShopItemType
import com.talveren.app.domain.entities.transaction.CoinsTransactionStatus
import com.talveren.app.domain.repositories.DailyRewardRepository
import com.talveren.app.domain.repositories.PaymentRepository
import com.talveren.app.domain.repositories.PreferenceRepository
import com.talveren.app.domain.repositories.currentUserId
import com.talveren.app.domain.repositories.currentCourseId
import com.talveren.app.domain.repositories.UserRepository

import javax.inject.Inject

import timber.log.Timber

class PostClaimReward @Inject constructor(private val userRepository: UserRepository,
                                          private val dailyRewardsRepository: DailyRewardRepository,
                                          private val preferenceRepository: PreferenceRepository,
                                          private val paymentRepository: PaymentRepository
)
    : UseCase<ClaimRewardRequestEntity, ClaimRewardResponseEntity?>() {
    override fun execute(parameters: ClaimRewardRequestEntity): ClaimRewardResponseEntity? {

        val userId = preferenceRepository.currentUserId ?: ""
        val courseId = preferenceRepository.currentCourseId ?: ""
        var isFreeSession = false
        var type: String? = null
        var couponCoin = 0
        // type is declared outside the loop, so a reward with a null type is judged by the last
        // non-null type seen before it.
        for (rewards in parameters.rewards.orEmpty()) {
            rewards.type?.let {
                type = it
            }

            if (type == "FREE_SESSION")
                isFreeSession = true
            if (type == "COINS") {
                Timber.d("COINS $type")
                rewards.coins?.let {
                    // Each COINS reward overwrites couponCoin instead of adding to it, so rewards
                    // of 50 and then 20 coins leave couponCoin at 20.
                    couponCoin = it.toInt()
                }
            }
        }

        // copy replaces any userId in the request with the one stored in preferences.
        val result = dailyRewardsRepository.postClaimRewards(parameters.copy(userId = userId))
        if (result!=null) {
            // The user is updated only once the claim succeeded and only when coins or a free
            // session were granted.
            if (couponCoin > 0 || isFreeSession) {
                val user = userRepository.getUser(userId)
                if (user != null) {
                    // Coins are added to the stored balance, so 100 existing coins plus a 50-coin
                    // reward saves 150. The free-session flag can only be set here, never cleared.
                    userRepository.updateUser(
                            user.copy(coins = couponCoin + user.coins,
                                    hasSessionToRedeem = isFreeSession || user.hasSessionToRedeem))
                    Timber.d("User Data $couponCoin  $isFreeSession")
                }
            }
            if (couponCoin > 0) {
                // The transaction logs couponCoin both as the amount and as the number of coins
                // added, with method FREE and status SUCCESS. Its result is only logged and does
                // not change what execute returns.
                val postResult = paymentRepository.postPaymentDetails(TransactionItem(
                        null,
                        userId,
                        courseId,
                        PaymentMethod.FREE,
                        PaymentStatus.SUCCESS,
                        null,
                        null,
                        null,
                        couponCoin,
                        false,
                        PurchasedItem("", "",
                                ShopItem("", "", "", "", "", couponCoin, "", "FREE", "", "", "",
                                        "Daily Reward", "Daily Reward", "Earn Reward Daily", "",
                                        ShopItemType.MISC, null, null, 0L)),
                        System.currentTimeMillis(),
                        CoinsTransactionStatus.ADDED,
                        couponCoin
                ))
                Timber.d("Post Transaction Successful  $postResult")
            }
        }
        return result

    }

}
