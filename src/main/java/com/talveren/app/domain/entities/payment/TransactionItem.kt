/*
 * Records one payment: who paid, for which course, the payment method and status, provider
 * identifiers, amount, and any coin movement.
 */
package com.talveren.app.domain.entities.payment

import com.talveren.app.domain.entities.transaction.CoinsTransactionStatus

/**
 * Only id and timestamp have defaults; timestamp takes the epoch milliseconds current when the
 * instance is built.
 */
data class TransactionItem(
    val id: String? = null,
    val userId: String?,
    val courseId: String?,
    val paymentMethod: PaymentMethod?,
    val paymentStatus: PaymentStatus?,
    val paytmOrderId: String?,
    val razorpayPaymentId: String?,
    val paytmPaymentDetails: PaytmDetails?,
    val amount: Int,
    val isFree: Boolean,
    val purchasedItem: PurchasedItem?,
    val timestamp: Long = System.currentTimeMillis(),
    val coinsTransactionStatus: CoinsTransactionStatus?,
    val coinsAmount: Int?,
)
