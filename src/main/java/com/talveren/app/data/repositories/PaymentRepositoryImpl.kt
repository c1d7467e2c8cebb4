/*
 * Wraps the payment API for Paytm payment details, transaction posting, re-verification by order
 * id and currency conversion, returning each answer unchanged. This repository holds only the API
 * and no local source.
 */
package com.talveren.app.data.repositories

import com.talveren.app.data.remote.PaymentApi
import com.talveren.app.domain.entities.payment.Paytm
import com.talveren.app.domain.entities.payment.PaytmDetails
import com.talveren.app.domain.entities.payment.TransactionItem
import com.talveren.app.domain.repositories.PaymentRepository
import app.chat.UserPay

class PaymentRepositoryImpl(
    private val remoteDataSource: PaymentApi
) : PaymentRepository {

    override fun getPaytmPaymentDetails(userPay: UserPay): Paytm? {
        return remoteDataSource.getPaytmPaymentDetails(userPay)
    }

    override fun postPaymentDetails(transactionItem: TransactionItem): TransactionItem? {
        return remoteDataSource.postPaymentDetails(transactionItem)
    }

    override fun paytmTransactionReVerify(orderId: String): PaytmDetails? {
        return remoteDataSource.paytmTransactionReVerify(orderId)
    }

    /**
     * The amount goes in as an Int, and the converted value comes back as a non-null Double.
     */
    override fun getConvertedAmount(sourceCurrency: String, targetCurrency: String, amount: Int): Double {
        return remoteDataSource.getConvertedAmount(sourceCurrency, targetCurrency, amount)
    }
}
