/*
 * Returns a WebRTC token for a session, or null, after optional session setup, passing stored user
 * summary data and the role's enum name to the repository.
 */
package com.talveren.app.domain.usecases.instantvideo

import com.talveren.app.domain.entities.instantvideo.WebRTCRole
import com.talveren.app.domain.repositories.PreferenceRepository
import com.talveren.app.domain.repositories.userSummary
import com.talveren.app.domain.repositories.WebRTCRepository
import com.talveren.app.domain.usecases.UseCase

import javax.inject.Inject

class GetTokenForSession @Inject constructor(
  val webRTCRepository: WebRTCRepository,
  val preferenceRepository: PreferenceRepository
) : UseCase<GetTokenForSession.Param, String?>() {
  data class Param(
    val sessionId: String,
    val userRole: WebRTCRole = WebRTCRole.PUBLISHER,
    val initSession: Boolean = true,
    val isScreenShare: Boolean = false
  )

  override fun execute(parameters: Param): String? {
    if (parameters.initSession) {
      // Only a null result matters here: it stops before the user summary is read or a token is
      // requested.
      webRTCRepository.initSession(parameters.sessionId) ?: return null
    }

    val userSummary = preferenceRepository.userSummary ?: return null
    // Token data is "<user name>;<user id>"
    val data = "${userSummary.userName};${userSummary.userId}"
    /**
     * Role PUBLISHER is sent as the string PUBLISHER; userName A with userId 7 gives data A;7.
     */
    return webRTCRepository
      .getToken(parameters.sessionId, parameters.userRole.name, data)
  }
}
