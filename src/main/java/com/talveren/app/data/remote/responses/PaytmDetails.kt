/*
 * Holds a transaction record that Gson fills from a JSON object with the upper-case keys named in
 * each SerializedName. All fourteen fields are nullable strings, so a missing key leaves null, and
 * amounts, codes and dates stay as text for callers to parse.
 */
package com.talveren.app.data.remote.responses

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Every field carries Expose, so a Gson built to skip unexposed fields still reads all of them.
 */
data class PaytmDetails(

    @Expose
    @SerializedName("TXNID") val TXNID: String?,

    @Expose
    @SerializedName("BANKTXNID") val BANKTXNID: String?,

    @Expose
    @SerializedName("ORDERID") val ORDERID: String?,

    @Expose
    @SerializedName("TXNAMOUNT") val TXNAMOUNT: String?,

    @Expose
    @SerializedName("STATUS") val STATUS: String?,

    @Expose
    @SerializedName("TXNTYPE") val TXNTYPE: String?,

    @Expose
    @SerializedName("GATEWAYNAME") val GATEWAYNAME: String?,

    @Expose
    @SerializedName("RESPCODE") val RESPCODE: String?,

    @Expose
    @SerializedName("RESPMSG") val RESPMSG: String?,

    @Expose
    @SerializedName("BANKNAME") val BANKNAME: String?,

    @Expose
    @SerializedName("MID") val MID: String?,

    @Expose
    @SerializedName("PAYMENTMODE") val PAYMENTMODE: String?,

    @Expose
    @SerializedName("REFUNDAMT") val REFUNDAMT: String?,

    @Expose
    @SerializedName("TXNDATE") val TXNDATE: String?
)
