// Stand-in for the Paytm payment SDK's payment service (com.paytm.pgsdk, not served). Its real
// class name is unknown, so it carries the names the app's code calls: c() the service, h() set the
// order, k() start the transaction. Paytm is a billing service and no payment is taken here: k()
// answers on the main thread with onTransactionCancelled (the order's ORDER_ID as "ORDERID" and
// STATUS "TXN_FAILURE"), or onPaytmError without an order, unless a test's own call to
// completeNextTransaction set the response that onPaytmResponse gets.
package com.paytm.pgsdk;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import paytm.PaytmCallback;
import paytm.PaytmOrderParams;

public class a_2 {
    private static final a_2 SERVICE = new a_2();
    private static Bundle nextResponse;

    private PaytmOrderParams order;

    private a_2() {
    }

    /** The payment service. */
    public static a_2 c() {
        return SERVICE;
    }

    /** Stand-in only, for a test: the response that the next transaction reports to onPaytmResponse. */
    public static synchronized void completeNextTransaction(Bundle response) {
        nextResponse = response;
    }

    /** Sets the order of the next transaction; the certificate is not used. */
    public synchronized void h(PaytmOrderParams order, Object certificate) {
        this.order = order;
    }

    /** Starts the transaction of the order set by h(). */
    public void k(Context context, boolean hideHeader, boolean sendAllChecksumResponseParams, PaytmCallback callback) {
        PaytmOrderParams current;
        Bundle response;
        synchronized (this) {
            current = order;
            order = null;
        }
        synchronized (a_2.class) {
            response = nextResponse;
            nextResponse = null;
        }
        Handler main = new Handler(Looper.getMainLooper());
        if (current == null) {
            main.post(() -> callback.onPaytmError("No order to pay"));
        } else if (response != null) {
            main.post(() -> callback.onPaytmResponse(response));
        } else {
            Bundle cancelled = new Bundle();
            cancelled.putString("ORDERID", current.getRequestParams().get("ORDER_ID"));
            cancelled.putString("STATUS", "TXN_FAILURE");
            cancelled.putString("RESPMSG", "Transaction cancelled");
            main.post(() -> callback.onTransactionCancelled("Transaction cancelled", cancelled));
        }
    }
}
