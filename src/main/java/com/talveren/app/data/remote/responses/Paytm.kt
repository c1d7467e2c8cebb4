package com.talveren.app.data.remote.responses

import com.google.gson.annotations.Expose as a_2
import com.google.gson.annotations.SerializedName as c_2

/**
 * Unlike the other responses, no field has a default, so every value must be passed, though each
 * may be null. Property names repeat the upper-case keys exactly.
 */
data class Paytm (
    @field:c_2("MID")             @field:a_2 val MID: String?,
    @field:c_2("ORDER_ID")        @field:a_2 val ORDER_ID: String?,
    @field:c_2("CUST_ID")         @field:a_2 val CUST_ID: String?,
    @field:c_2("CHANNEL_ID")      @field:a_2 val CHANNEL_ID: String?,
    @field:c_2("TXN_AMOUNT")      @field:a_2 val TXN_AMOUNT: String?,
    @field:c_2("WEBSITE")         @field:a_2 val WEBSITE: String?,
    @field:c_2("CALLBACK_URL")    @field:a_2 val CALLBACK_URL: String?,
    @field:c_2("INDUSTRY_TYPE_ID") @field:a_2 val INDUSTRY_TYPE_ID: String?,
    @field:c_2("EMAIL")           @field:a_2 val EMAIL: String?,
    @field:c_2("MOBILE_NO")       @field:a_2 val MOBILE_NO: String?,
    @field:c_2("CHECKSUMHASH")    @field:a_2 val CHECKSUMHASH: String?
)
