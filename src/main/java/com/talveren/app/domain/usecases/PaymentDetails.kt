package com.talveren.app.domain.usecases

import com.talveren.app.domain.entities.payment.Paytm
import com.talveren.app.domain.repositories.PaymentRepository

import app.chat.UserPay

import javax.inject.Inject

class PaymentDetails @Inject constructor(private val paymentRepository: PaymentRepository): UseCase<UserPay, Paytm?>() {
    /**
     * The override narrows the declared Paytm? result to a non-null Paytm.
     */
    override fun execute(parameters: UserPay): Paytm {
        return paymentRepository.getPaytmPaymentDetails(parameters)
    }

}
