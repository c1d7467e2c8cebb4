package com.talveren.app.domain.usecases

import com.talveren.app.domain.entities.user.GetUpdateEntity
import com.talveren.app.domain.repositories.TechnographicsRepository
import com.talveren.app.domain.repositories.UserRepository
import javax.inject.Inject

class FetchUpdateInfo @Inject constructor(private val technographicsRepository: TechnographicsRepository,private val userRepository: UserRepository):
    UseCase<Unit, GetUpdateEntity?>() {
    /**
     * Sends the version number from technographicsRepository to updateApp; null when the server
     * gives no answer.
     */
    override fun execute(parameters: Unit): GetUpdateEntity? {
       var versionCode = technographicsRepository.getVersionNumber()
        return userRepository.updateApp(versionCode)
    }

}
