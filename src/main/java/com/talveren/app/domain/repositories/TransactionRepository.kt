/*
 * Declares the coin transaction calls: paged transaction history for an id and course, redeeming
 * coins with a request entity, and listing redeem operators. The two list reads have non-null
 * return types, while the redeem call may return null.
 */
package com.talveren.app.domain.repositories

import com.talveren.app.domain.entities.redeemCoins.RedeemCoinRequestEntity
import com.talveren.app.domain.entities.redeemCoins.RedeemCoinResponseEntity
import com.talveren.app.domain.entities.redeemCoins.RedeemOperatorEntity
import com.talveren.app.domain.entities.transaction.TransactionEntity

interface TransactionRepository {

    /*
    *  Description : Get Transaction details
    */
    fun getTransactionDetails(id: String, courseId: String, page: Int): List<TransactionEntity>
    /*
    *  Description : post redeem coins
    */
    fun postRedeemCoins(redeemCoinsRequest: RedeemCoinRequestEntity): RedeemCoinResponseEntity?
    /*
    *  Description : Get Redeem operator details
    */
    fun getRedeemOperatorDetails(): List<RedeemOperatorEntity>
}
