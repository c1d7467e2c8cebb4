/*
 * Declares Paytm payment calls: fetching payment details for a UserPay, re-verifying a transaction
 * by order id, and posting transaction details. It also declares converting an Int amount between
 * two currencies.
 */
package com.talveren.app.domain.repositories

import com.talveren.app.domain.entities.payment.Paytm
import com.talveren.app.domain.entities.payment.PaytmDetails
import com.talveren.app.domain.entities.payment.TransactionItem

import app.chat.UserPay

interface PaymentRepository {
    fun getPaytmPaymentDetails(userPay: UserPay): Paytm?
    fun paytmTransactionReVerify(orderId: String): PaytmDetails?
    fun postPaymentDetails(transactionItem: TransactionItem): TransactionItem?
    fun getConvertedAmount(sourceCurrency: String, targetCurrency: String, amount: Int): Double
}
