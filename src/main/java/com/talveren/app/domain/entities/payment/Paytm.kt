package com.talveren.app.domain.entities.payment

/** Parameters of a Paytm transaction. */
data class Paytm(
    val MID: String?, // Merchant id
    val ORDER_ID: String?, // Order id
    val CUST_ID: String?, // Customer id
    val CHANNEL_ID: String?, // Channel id
    val TXN_AMOUNT: String?, // transaction amount
    val WEBSITE: String?, // Website
    val CALLBACK_URL: String?, // Callback url
    val INDUSTRY_TYPE_ID: String?, // Industry type id
    val EMAIL: String?, // Email
    val MOBILE_NO: String?, // Mobile number
    val CHECKSUMHASH: String? // Checksum hash
)
