// Stand-in for Razorpay's Checkout (com.razorpay:checkout). Razorpay is a billing service and no
// payment is taken here: open() answers the activity (a PaymentResultListener) on the main thread
// with onPaymentError(PAYMENT_CANCELED) - or INVALID_OPTIONS when the options lack a positive
// "amount" - unless a test's own call to completeNextPayment set the next outcome to a success.
package com.razorpay;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

public class Checkout {
    public static final int PAYMENT_CANCELED = 0;
    public static final int INVALID_OPTIONS = 3;

    private static String nextPaymentId;

    /** Nothing to load ahead: there is no checkout page. */
    public static void preload(Context context) {
    }

    /** Stand-in only, for a test: the next open() succeeds with this payment id. */
    public static synchronized void completeNextPayment(String razorpayPaymentId) {
        nextPaymentId = razorpayPaymentId;
    }

    public void open(Activity activity, JSONObject options) {
        if (!(activity instanceof PaymentResultListener)) {
            throw new IllegalArgumentException("The activity must implement PaymentResultListener");
        }
        PaymentResultListener listener = (PaymentResultListener) activity;
        String paymentId;
        synchronized (Checkout.class) {
            paymentId = nextPaymentId;
            nextPaymentId = null;
        }
        Handler main = new Handler(Looper.getMainLooper());
        if (options == null || options.optLong("amount", 0) <= 0) {
            main.post(() -> listener.onPaymentError(INVALID_OPTIONS, "Payment amount is missing or not positive"));
        } else if (paymentId == null) {
            main.post(() -> listener.onPaymentError(PAYMENT_CANCELED, "Payment cancelled"));
        } else {
            main.post(() -> listener.onPaymentSuccess(paymentId));
        }
    }
}
