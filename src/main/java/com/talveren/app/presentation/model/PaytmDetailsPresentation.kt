package com.talveren.app.presentation.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * Paytm's order status, field for field as domain PaytmDetails (the mapper copies it by position).
 */
@Parcelize
data class PaytmDetailsPresentation(
    val TXNID: String? = null,
    val BANKTXNID: String? = null,
    val ORDERID: String? = null,
    val TXNAMOUNT: String? = null,
    val STATUS: String? = null,
    val TXNTYPE: String? = null,
    val GATEWAYNAME: String? = null,
    val RESPCODE: String? = null,
    val RESPMSG: String? = null,
    val BANKNAME: String? = null,
    val MID: String? = null,
    val PAYMENTMODE: String? = null,
    val REFUNDAMT: String? = null,
    val TXNDATE: String? = null
) : Parcelable
