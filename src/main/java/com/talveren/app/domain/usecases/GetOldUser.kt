package com.talveren.app.domain.usecases

import com.talveren.app.domain.entities.OldUser
import com.talveren.app.domain.repositories.PreferenceRepository
import com.talveren.app.domain.repositories.UserRepository

import kotlin.Unit as Unit2

import javax.inject.Inject

/**
 * This use case fetches the old user if an old user auth token is stored
 */
class GetOldUser  @Inject constructor(
    private val userRepository: UserRepository,
    private val preferenceRepository: PreferenceRepository
) : UseCase<Unit2, OldUser?>() {
    override fun execute(parameters: Unit2): OldUser? {
        // The token itself reaches the server through the request interceptor (NetworkModule).
        preferenceRepository.getOldUserAuthToken()?.let {
            return userRepository.getOldUser()
        }
        return null
    }
}
