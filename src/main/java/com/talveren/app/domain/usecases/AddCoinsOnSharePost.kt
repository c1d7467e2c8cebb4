/*
 * Awards coins for sharing a community post, subject to a daily limit read from remote config. The
 * user's dailyCoins records when coins were last awarded and how many were awarded that day.
 * execute checks whether that timestamp falls on today's date. If it does, it applies the limit;
 * otherwise it starts a fresh daily count. After updating the user, postTransaction writes a free,
 * successful transaction record for the awarded coins.
 */
package com.talveren.app.domain.usecases

import com.talveren.app.domain.entities.payment.PaymentMethod
import com.talveren.app.domain.entities.payment.PaymentStatus
import com.talveren.app.domain.entities.payment.PurchasedItem
import com.talveren.app.domain.entities.payment.TransactionItem
import com.talveren.app.domain.entities.shop.ShopItem
import com.talveren.app.domain.entities.shop.ShopItemType
import com.talveren.app.domain.entities.transaction.CoinsTransactionStatus
import com.talveren.app.domain.entities.user.DailyCoins
import com.talveren.app.domain.entities.user.User
import com.talveren.app.domain.repositories.PaymentRepository
import com.talveren.app.domain.repositories.PreferenceRepository
import com.talveren.app.domain.repositories.UserRepository
import javax.inject.Inject
import timber.log.Timber
import app.util.MediaDateUtils.formatIsoDate

/**
 * Coins are added when the user
 * shares or re share the post in the community
 */
class AddCoinsOnSharePost @Inject constructor(
    private val preferenceRepository: PreferenceRepository,
    private val userRepository: UserRepository,
    private val paymentRepository: PaymentRepository
) : UseCase<AddCoinsOnSharePost.Param, Int>() {

    /**
     * Returns 0 for a zero request, -1 for a missing user, course or loaded user, or a refused
     * same-day award, and otherwise parameters.coins.
     */
    override fun execute(parameters: Param): Int {
        // Returns early before any repository access, so a zero award neither resets the daily
        // timestamp nor posts a transaction; negative values are not caught here.
        if (parameters.coins == 0) return 0

        val userId = preferenceRepository.getCurrentUserId() ?: return -1

        val courseId = preferenceRepository.getCurrentCourseId() ?: return -1

        val user = userRepository.getUser(userId = userId) ?: return -1

        val coinsPerDay =
            preferenceRepository.getRemoteConfigParamLong("community_coins_daily_limit")
                .toInt()
        Timber.d(
            "Coins remote ${coinsPerDay} coins user ${user.dailyCoins?.coins ?: 0}"
        )



        Timber.d("Parameter Coins : ${parameters.coins}\nUser Daily Coins : ${user.dailyCoins?.coins}")
        val dailyCoinsTimeStamp = user.dailyCoins

        // Day comparison is done on the formatted strings, so two timestamps count as the same day
        // exactly when formatIsoDate gives equal results; a user without dailyCoins falls back to
        // timestamp 0.
        val todaysDateTime = formatIsoDate(System.currentTimeMillis())
        val userDateTime = formatIsoDate(dailyCoinsTimeStamp?.timeStamp ?: 0L)
        when {
            todaysDateTime
                    == userDateTime
            -> {
                Timber.d("Award Same Day")
                val allCoins =
                    preferenceRepository.getRemoteConfigParamLong("community_coins_daily_limit")
                        .toInt()
                val coins = (user.dailyCoins?.coins ?: 0)
                // The check uses coins already awarded today, before this award, so it can go past
                // the limit: with a limit of 10, 8 awarded and a request of 5, privilege is true
                // and the daily total becomes 13.
                val privilege = coins < allCoins
                Timber.d("Coins awarded today : ${coins}")
                // The limit is only enforced on a same-day award; a refused award returns -1 and
                // leaves the user untouched.
                return if (privilege) {
                    //Award the user
                    postTransaction(
                        userRepository
                            .updateUser(
                                user = user.copy(
                                    coins = user.coins + parameters.coins,
                                    dailyCoins = DailyCoins(
                                        System.currentTimeMillis(),
                                        (coins + parameters.coins)
                                    )
                                )
                            ), userId, courseId, parameters
                    )
                    // Returned even when updateUser gives null, because a null user only makes
                    // postTransaction skip the record.
                    parameters.coins
                } else {
                    -1
                }
            }

            else -> {
                // A new day bypasses the limit and restarts the daily count at exactly this award,
                // stamped with the current time.
                Timber.d("Award New Day")
                //Award and update the time stamp
                postTransaction(
                    userRepository
                        .updateUser(
                            user = user.copy(
                                coins = user.coins + parameters.coins,
                                dailyCoins = DailyCoins(
                                    System.currentTimeMillis(),
                                    parameters.coins
                                )
                            )
                        ), userId, courseId, parameters
                )
                return parameters.coins
            }

        }
    }

    /**
     * coins is the amount to award; title and subtitle label the transaction record that
     * postTransaction builds.
     */
    data class Param(val coins: Int, val title: String, val subtitle: String)

    /**
     * Skips recording when the user update returned null or the amount is not positive, so only
     * applied positive awards are logged as transactions.
     */
    private fun postTransaction(user: User?, userId: String, courseId: String, parameter: Param) {
        user ?: return
        if (parameter.coins > 0) {
            // The shop item carries the coin amount both as text and as a number, the title and
            // subtitle for display, type MISC and the current course id, inside a FREE, SUCCESS
            // transaction marked ADDED.
            val payment = TransactionItem(
                null,
                userId,
                courseId,
                PaymentMethod.FREE,
                PaymentStatus.SUCCESS,
                null,
                null,
                null,
                parameter.coins,
                false,
                PurchasedItem(
                    "",
                    "",
                    ShopItem(
                        "",
                        "",
                        "",
                        "",
                        "${parameter.coins}",
                        parameter.coins,
                        "",
                        "FREE",
                        "",
                        "",
                        "${parameter.coins}",
                        parameter.title,
                        parameter.title,
                        parameter.subtitle,
                        "",
                        ShopItemType.MISC,
                        null,
                        courseId,
                        0L
                    )
                ),
                System.currentTimeMillis(),
                CoinsTransactionStatus.ADDED,
                parameter.coins
            )
            // The result is only logged; a failed post does not change the value execute returns.
            val isSuccess = paymentRepository.postPaymentDetails(payment)
            Timber.d("Post Transaction Successful  $isSuccess")
        }
    }
}
