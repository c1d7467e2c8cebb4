/*
 * Carries payment request parameters read from a JSON response, each field under its exact
 * upper-case key, covering order, customer, channel, amount, website, callback URL, contact and
 * checksum values.
 */
package com.talveren.app.data.remote.responses

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * All fields are nullable vals without defaults, so this class has no no-arg constructor and Gson
 * sets the fields without running one; any key missing from the JSON leaves its field null.
 */
data class Paytm (
    @field:SerializedName("MID")             @field:Expose val MID: String?,
    @field:SerializedName("ORDER_ID")        @field:Expose val ORDER_ID: String?,
    @field:SerializedName("CUST_ID")         @field:Expose val CUST_ID: String?,
    @field:SerializedName("CHANNEL_ID")      @field:Expose val CHANNEL_ID: String?,
    @field:SerializedName("TXN_AMOUNT")      @field:Expose val TXN_AMOUNT: String?,
    @field:SerializedName("WEBSITE")         @field:Expose val WEBSITE: String?,
    @field:SerializedName("CALLBACK_URL")    @field:Expose val CALLBACK_URL: String?,
    @field:SerializedName("INDUSTRY_TYPE_ID") @field:Expose val INDUSTRY_TYPE_ID: String?,
    @field:SerializedName("EMAIL")           @field:Expose val EMAIL: String?,
    @field:SerializedName("MOBILE_NO")       @field:Expose val MOBILE_NO: String?,
    @field:SerializedName("CHECKSUMHASH")    @field:Expose val CHECKSUMHASH: String?
)
