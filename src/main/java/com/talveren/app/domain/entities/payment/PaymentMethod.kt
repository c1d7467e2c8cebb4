package com.talveren.app.domain.entities.payment

/** Payment methods supported by the app. */
enum class PaymentMethod {
    /**
     * Ordinals follow declaration order; add new methods last to keep existing ordinals.
     */
    RAZORPAY,
    PAYTM,
    PHONEPE,
    GOOGLEPAY,
    COINS,
    FREE
}
