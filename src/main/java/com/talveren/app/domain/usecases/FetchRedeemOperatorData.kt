/*
 * Returns the redeem operator details straight from the transaction repository, taking no input
 * and adding no filtering, so a null from the repository reaches the caller as null.
 */
package com.talveren.app.domain.usecases

import com.talveren.app.domain.entities.redeemCoins.RedeemOperatorEntity
import com.talveren.app.domain.repositories.TransactionRepository

import kotlin.Unit as Unit2

import javax.inject.Inject

class FetchRedeemOperatorData @Inject constructor(private val transactionRepository: TransactionRepository) :
    UseCase<Unit2, List<RedeemOperatorEntity>?>() {
    override fun execute(parameters: Unit2): List<RedeemOperatorEntity>? =
        transactionRepository.getRedeemOperatorDetails()
}
