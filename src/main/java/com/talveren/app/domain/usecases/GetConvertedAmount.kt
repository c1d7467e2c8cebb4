/*
 * Passes a Param's sourceLanguage, targetLanguage and amount to the payment repository's
 * conversion and returns its possibly null result.
 */
package com.talveren.app.domain.usecases

import com.talveren.app.domain.repositories.PaymentRepository
import javax.inject.Inject

class GetConvertedAmount @Inject constructor(
    val paymentRepository: PaymentRepository
) :
    UseCase<GetConvertedAmount.Param, Double?>() {
    override fun execute(parameters: Param): Double? {
        return paymentRepository.getConvertedAmount(parameters.sourceLanguage, parameters.targetLanguage, parameters.amount)
    }

    data class Param(val sourceLanguage: String, val targetLanguage: String, val amount: Int)
}
