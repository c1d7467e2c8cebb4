/*
 * Payment calls over Api: order checksum parameters, a re-check of an order by id, posting a
 * finished transaction, and converting an amount between currencies. getConvertedAmount throws
 * when there is no result, while the other three methods return null.
 */
package com.talveren.app.data.remote

import app.chat.UserPay
import com.talveren.app.domain.entities.payment.Paytm
import com.talveren.app.domain.entities.payment.PaytmDetails
import com.talveren.app.domain.entities.payment.TransactionItem
import mapper.DataMapper
import java.io.IOException
import javax.inject.Inject

/** Paytm order parameters, order re-check, transactions (`v1/transaction`) and currency conversion. */
class PaymentApi @Inject constructor(private val api: Api, private val mapper: DataMapper) {

    /**
     * The user's payment details go to generateChecksum unchanged, and the answer is mapped to the
     * domain payment parameters.
     */
    fun getPaytmPaymentDetails(userPay: UserPay): Paytm? =
        api.generateChecksum(userPay).data()?.let(mapper::toDomainPaytm)

    /**
     * Null on any failed call or missing data.
     */
    fun paytmTransactionReVerify(orderId: String): PaytmDetails? =
        api.paytmTransactionReverify(orderId).data()?.let(mapper::toDomainPaytmDetails)

    /**
     * The transaction is sent in its remote form, and the stored transaction that comes back is
     * mapped to the domain type. The result is null on failure.
     */
    fun postPaymentDetails(transactionItem: TransactionItem): TransactionItem? =
        api.postPayment(mapper.toPostPayment(transactionItem)).data()?.let(mapper::toTransactionItem)

    /** The amount in [targetCurrency]; throws when the server gives no rate. */
    fun getConvertedAmount(sourceCurrency: String, targetCurrency: String, amount: Int): Double =
        api.getConvertedValue(sourceCurrency, targetCurrency, amount).data()?.amount
            ?: throw IOException("No conversion from $sourceCurrency to $targetCurrency")
}
