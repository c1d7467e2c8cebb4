package com.talveren.app.domain.usecases.classes

import com.talveren.app.domain.repositories.SessionsRepository
import com.talveren.app.domain.usecases.UseCase
import javax.inject.Inject

/** The playable recording URLs of a call, class or webinar session, in order; empty when there are none. */
class GetVideoCallRecordings @Inject constructor(private val sessionsRepository: SessionsRepository) :
    UseCase<String, List<String>>() {
    override fun execute(parameters: String): List<String> =
        sessionsRepository.getVideoCallRecordings(parameters).orEmpty().filterNotNull()
}
