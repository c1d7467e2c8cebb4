/*
 * Implements TransactionRepository by forwarding transaction history, the redeem-operator list and
 * coin redemption to the remote TransactionDataSource, returning its results unchanged.
 */
package com.talveren.app.data.repositories

import com.talveren.app.domain.entities.redeemCoins.RedeemCoinRequestEntity
import com.talveren.app.domain.entities.redeemCoins.RedeemCoinResponseEntity
import com.talveren.app.domain.entities.redeemCoins.RedeemOperatorEntity
import com.talveren.app.domain.entities.transaction.TransactionEntity
import com.talveren.app.domain.repositories.TransactionRepository
import datasources.TransactionDataSource

class TransactionRepositoryImpl(private val localDataSource: TransactionDataSource, private val remoteDataSource: TransactionDataSource): TransactionRepository {
    /**
     * id, courseId and page go through in that order, one page per call. The non-null list type
     * means an empty history arrives as an empty list.
     */
    override fun getTransactionDetails(id: String, courseId: String, page: Int): List<TransactionEntity> {
       return remoteDataSource.getTransactionDetails(id,courseId,page)
    }

    override fun getRedeemOperatorDetails(): List<RedeemOperatorEntity> {
        return remoteDataSource.getRedeemOperatorDetails()
    }

    /**
     * The request entity is sent as given, and a null response from the source passes through as
     * null.
     */
    override fun postRedeemCoins(redeemCoinsRequest:RedeemCoinRequestEntity): RedeemCoinResponseEntity? {
        return remoteDataSource.postRedeemCoins(redeemCoinsRequest)
    }
}
