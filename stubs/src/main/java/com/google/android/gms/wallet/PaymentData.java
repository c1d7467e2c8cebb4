// Stand-in for Google Pay's PaymentData (play-services-wallet, not served). Google Pay is a billing
// service: no payment sheet exists here, so a result Intent carries no payment data and
// getFromIntent answers null (cancelled), unless a test put the JSON of a payment in EXTRA_PAYMENT_DATA.
package com.google.android.gms.wallet;

import android.content.Intent;

import org.json.JSONException;
import org.json.JSONObject;

public class PaymentData {
    public static final String EXTRA_PAYMENT_DATA = "com.google.android.gms.wallet.PaymentData";

    private final String json;

    private PaymentData(String json) {
        this.json = json;
    }

    public static PaymentData getFromIntent(Intent data) {
        String json = data == null ? null : data.getStringExtra(EXTRA_PAYMENT_DATA);
        return json == null ? null : new PaymentData(json);
    }

    /** The "paymentMethodData.tokenizationData.token" of the payment, or null. */
    public PaymentMethodToken getPaymentMethodToken() {
        try {
            JSONObject tokenization = new JSONObject(json).optJSONObject("paymentMethodData");
            tokenization = tokenization == null ? null : tokenization.optJSONObject("tokenizationData");
            return tokenization == null || !tokenization.has("token") ? null
                    : new PaymentMethodToken(tokenization.getString("token"));
        } catch (JSONException e) {
            return null;
        }
    }

    public String toJson() {
        return json;
    }
}
