// Stand-in for Razorpay's PaymentResultListener (com.razorpay:checkout); Razorpay is a billing service.
package com.razorpay;

public interface PaymentResultListener {
    void onPaymentSuccess(String razorpayPaymentId);

    void onPaymentError(int code, String response);
}
