package com.talveren.app.presentation.model

import android.os.Parcelable
import com.talveren.app.domain.entities.payment.PaymentMethod
import com.talveren.app.domain.entities.payment.PaymentStatus
import com.talveren.app.domain.entities.transaction.CoinsTransactionStatus
import com.talveren.app.presentation.model.shopdata.PurchasedItem
import kotlinx.parcelize.Parcelize

/**
 * A payment as the payment screens show it; the mapper copies domain TransactionItem by position.
 * Every field has a default, so an empty one can stand for "nothing paid yet".
 */
@Parcelize
data class TransactionItemPresentation(
    val id: String? = null,
    val userId: String? = null,
    val courseId: String? = null,
    val paymentMethod: PaymentMethod? = null,
    val paymentStatus: PaymentStatus? = null,
    val paytmOrderId: String? = null,
    val razorpayPaymentId: String? = null,
    val paytmPaymentDetails: PaytmDetailsPresentation? = null,
    val amount: Int = 0,
    val isFree: Boolean = false,
    val purchasedItem: PurchasedItem? = null,
    val timestamp: Long = System.currentTimeMillis(),
    val coinsTransactionStatus: CoinsTransactionStatus? = null,
    val coinsAmount: Int? = null,
) : Parcelable {
    val status get() = paymentStatus
}
