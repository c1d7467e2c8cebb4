/*
 * Requests an OTP by passing a phone number in both raw and formatted form to the operations
 * manager and returning the string it gives back.
 */
package com.talveren.app.domain.usecases.login

import com.talveren.app.domain.repositories.OperationsManager
import com.talveren.app.domain.usecases.UseCase
import java.io.IOException
import javax.inject.Inject

class GenerateOtp @Inject constructor(
    val operationsManager: OperationsManager
) : UseCase<GenerateOtp.Param, String>() {

    data class Param(val phoneNumber: String, val formattedPhoneNumber: String)

    /**
     * An IOException from the manager reaches the caller unchanged.
     */
    @Throws(IOException::class)
    override fun execute(parameters: Param): String {
        return operationsManager.generateOtp(parameters.phoneNumber, parameters.formattedPhoneNumber)
    }
}
