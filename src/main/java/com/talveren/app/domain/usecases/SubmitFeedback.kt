/*
 * Sends feedback text through OperationsManager: it builds a JsonObject with the text under
 * "feedback" and device details under "technographics", then submits it with the current user and
 * returns the result.
 */
package com.talveren.app.domain.usecases

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.talveren.app.domain.repositories.OperationsManager
import com.talveren.app.domain.repositories.PreferenceRepository
import com.talveren.app.domain.repositories.TechnographicsRepository
import com.talveren.app.domain.repositories.UserRepository
import java.io.IOException
import javax.inject.Inject

class SubmitFeedback @Inject constructor(private val operationsManager: OperationsManager,
                                         private val preferenceRepository: PreferenceRepository,
                                         private val userRepository: UserRepository,
                                         private val technographicsRepository: TechnographicsRepository) : UseCase<String, Boolean>(){

    @Throws(IOException::class)
    override fun execute(parameters: String): Boolean {
        val data = JsonObject()

        // Without a stored user id it returns false before the payload is filled.
        val userId = preferenceRepository.getCurrentUserId() ?: return false
        val gson = Gson()

        data.addProperty("feedback", parameters)
        data.add("technographics",technographicsRepository.getFormattedDeviceInfo())

        // The user is looked up only after the device info is gathered, so a missing user returns
        // false with nothing sent.
        val user = userRepository.getUser(userId)?: return false
        return operationsManager.submitFeedback(data, user)
    }
}
