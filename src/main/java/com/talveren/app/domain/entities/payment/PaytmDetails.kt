package com.talveren.app.domain.entities.payment

/** Details of a Paytm transaction; every field defaults to null. */
data class PaytmDetails(
    val TXNID: String? = null, //Transaction ID
    val BANKTXNID: String? = null, // Bank transaction id
    val ORDERID: String? = null, // Order Id
    val TXNAMOUNT: String? = null,
    val STATUS: String? = null, // Transaction status
    val TXNTYPE: String? = null,
    val GATEWAYNAME: String? = null, // Gateway name
    val RESPCODE: String? = null, // Response code
    val RESPMSG: String? = null,
    val BANKNAME: String? = null,
    val MID: String? = null, // Merchant id
    val PAYMENTMODE: String? = null,
    val REFUNDAMT: String? = null,
    val TXNDATE: String? = null // Transaction date
)
