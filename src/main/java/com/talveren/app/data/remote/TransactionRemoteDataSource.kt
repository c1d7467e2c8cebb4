/*
 * Fetches the wallet's transactions, the recharge operators and coin redemptions through Api and
 * converts each response with DataMapper. The two getters throw IOException when the response's
 * data() is null, so callers get either a list or an exception. postRedeemCoins converts the
 * request before sending it and returns null in that case instead.
 */
package com.talveren.app.data.remote

import com.talveren.app.domain.entities.redeemCoins.RedeemCoinRequestEntity
import com.talveren.app.domain.entities.redeemCoins.RedeemCoinResponseEntity
import com.talveren.app.domain.entities.redeemCoins.RedeemOperatorEntity
import com.talveren.app.domain.entities.transaction.TransactionEntity
import datasources.TransactionDataSource
import mapper.DataMapper
import java.io.IOException
import javax.inject.Inject

/** The wallet's transactions, the recharge operators and coin redemption (`v1/redeem`). */
class TransactionRemoteDataSource @Inject constructor(private val api: Api, private val mapper: DataMapper) : TransactionDataSource {

    /**
     * The entities are built from the docs of the returned page's data.
     */
    override fun getTransactionDetails(id: String, courseId: String, page: Int): List<TransactionEntity> =
        api.getTransaction(id, courseId, page).data()?.let { mapper.toTransactionEntities(it.docs) } ?: throw IOException("No transactions")

    override fun getRedeemOperatorDetails(): List<RedeemOperatorEntity> =
        api.getRedeemOperatorData().data()?.let(mapper::toRedeemOperatorEntities) ?: throw IOException("No operators")

    /**
     * A missing response body gives null rather than an exception, so callers must handle a null
     * result.
     */
    override fun postRedeemCoins(redeemCoinsRequest: RedeemCoinRequestEntity): RedeemCoinResponseEntity? =
        api.postRedeem(mapper.toRemoteRedeemCoinsRequest(redeemCoinsRequest)).data()?.let(mapper::toRedeemCoinResponseEntity)
}
