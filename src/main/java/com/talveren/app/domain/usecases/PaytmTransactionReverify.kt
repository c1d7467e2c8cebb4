/*
 * Asks the payment repository to verify a Paytm transaction again from a single string argument,
 * returning its details or null exactly as the repository gives them.
 */
package com.talveren.app.domain.usecases

import com.talveren.app.domain.entities.payment.PaytmDetails
import com.talveren.app.domain.repositories.PaymentRepository

import javax.inject.Inject

class PaytmTransactionReverify @Inject constructor(val paymentRepository: PaymentRepository) : UseCase<String, PaytmDetails?>() {
    override fun execute(parameters: String): PaytmDetails? {
        return paymentRepository.paytmTransactionReVerify(parameters)
    }
}
