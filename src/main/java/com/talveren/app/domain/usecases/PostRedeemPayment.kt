/*
 * Redeems coins for the current user after checking that the freshly loaded balance covers the
 * requested amount. It returns the transaction repository's response, or null when there is no
 * stored user, the user cannot be loaded, or the balance is too low.
 */
package com.talveren.app.domain.usecases

import com.talveren.app.domain.entities.redeemCoins.RedeemCoinRequestEntity
import com.talveren.app.domain.entities.redeemCoins.RedeemCoinResponseEntity
import com.talveren.app.domain.repositories.PreferenceRepository
import com.talveren.app.domain.repositories.TransactionRepository
import com.talveren.app.domain.repositories.UserRepository

import javax.inject.Inject

class PostRedeemPayment @Inject constructor(
    private val userRepository: UserRepository,
    private val transactionRepository: TransactionRepository,
    private val preferenceRepository: PreferenceRepository
) : UseCase<RedeemCoinRequestEntity, RedeemCoinResponseEntity?>() {

    override fun execute(parameters: RedeemCoinRequestEntity): RedeemCoinResponseEntity? {
        val userId = preferenceRepository.getCurrentUserId() ?: return null

        return userRepository.getUser(userId, invalidateCache = true)?.let { user ->
            if (user.coins >= (parameters.coins ?: 0)) {
                transactionRepository.postRedeemCoins(
                    parameters.copy(
                        userId = userId
                    )
                )
            } else {
                null
            }
        }
    }
}
