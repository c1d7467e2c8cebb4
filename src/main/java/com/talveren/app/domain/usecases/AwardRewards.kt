/*
 * Awards coins and optionally a free session to the current user in one update, then records a
 * free transaction for positive coin amounts. The current user id and course id come from
 * preferences, and the user comes from UserRepository. Null is returned if any of these is missing
 * or the update fails; otherwise the requested coin count is returned.
 */
package com.talveren.app.domain.usecases

import com.talveren.app.domain.entities.payment.PaymentMethod
import com.talveren.app.domain.entities.payment.PaymentStatus
import com.talveren.app.domain.entities.payment.PurchasedItem
import com.talveren.app.domain.entities.payment.TransactionItem
import com.talveren.app.domain.entities.shop.ShopItem
import com.talveren.app.domain.entities.shop.ShopItemType
import com.talveren.app.domain.entities.transaction.CoinsTransactionStatus
import com.talveren.app.domain.repositories.PaymentRepository
import com.talveren.app.domain.repositories.PreferenceRepository
import com.talveren.app.domain.repositories.UserRepository
import javax.inject.Inject
import timber.log.Timber

/**
 * As the name suggests
 * This use case will automatically award
 * free session and coins and updated in the user
 */
class AwardRewards @Inject constructor(
    val preferenceRepository: PreferenceRepository,
    val userRepository: UserRepository,
    val paymentRepository: PaymentRepository
) : UseCase<AwardRewards.Param, Int?>() {
    /**
     * Both ids and the user must be present before anything is written; a missing course id blocks
     * the award even when awardFreeSession is the only reward.
     */
    override fun execute(parameters: Param): Int? {
        val userId = preferenceRepository.getCurrentUserId() ?: return null

        val courseId = preferenceRepository.getCurrentCourseId()?:return null

        val user = userRepository.getUser(
            userId = userId
        ) ?: return null

        // The OR keeps an existing session flag, so this use case can grant a free session but
        // never takes one away.
        userRepository.updateUser(
            user.copy(
                /**
                 * Update the coins and free session
                 */
                coins = user.coins + parameters.coins,
                hasSessionToRedeem = user.hasSessionToRedeem || parameters.awardFreeSession
            )
        )?.let {
            /**
             * If the new coins was added
             * Then notify the paymentRepository to post the transaction to
             */
            if (parameters.coins > 0) {
                // Built only for positive amounts, so a session-only award or a negative
                // adjustment posts no transaction; unlike the share award, the shop item's course
                // field is left null here.
                val payment = TransactionItem(
                    null,
                    userId,
                    courseId,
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
                            "",
                            parameters.coins,
                            "",
                            "FREE",
                            "",
                            "",
                            "",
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

                // The posting result is only logged and does not affect the return value.
                val sucess = paymentRepository.postPaymentDetails(payment)
                Timber.d("Post Transaction Successful  $sucess")
            }
            // Reached only after a non-null update, so it returns the requested amount, including
            // 0 for a session-only award; a null update falls through to return null.
            return parameters.coins
        }?:return null
    }


    /**
     * coins may be 0 when only a session is granted; title and subtitle label the transaction
     * record.
     */
    data class Param(
        val coins: Int,
        val awardFreeSession: Boolean,
        val title: String,
        val subtitle: String
    )
}
