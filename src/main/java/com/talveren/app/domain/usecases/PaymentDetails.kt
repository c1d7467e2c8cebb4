/*
 * Fetches Paytm payment details for a UserPay request by passing it straight to the payment
 * repository, with no checks or changes of its own.
 */
package com.talveren.app.domain.usecases

import com.talveren.app.domain.entities.payment.Paytm
import com.talveren.app.domain.repositories.PaymentRepository

import app.chat.UserPay

import javax.inject.Inject

class PaymentDetails @Inject constructor(private val paymentRepository: PaymentRepository): UseCase<UserPay, Paytm?>() {
    /**
     * Null when the server gives no order parameters.
     */
    override fun execute(parameters: UserPay): Paytm? {
        return paymentRepository.getPaytmPaymentDetails(parameters)
    }

}
