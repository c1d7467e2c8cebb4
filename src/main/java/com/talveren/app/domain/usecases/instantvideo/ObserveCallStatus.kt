/*
 * Hands out the repository's call-status stream as a use case that takes no input.
 */
package com.talveren.app.domain.usecases.instantvideo

import com.talveren.app.domain.entities.instantvideo.CallStatus
import com.talveren.app.domain.repositories.InstantVideoCallRepository
import com.talveren.app.domain.usecases.UseCase

import javax.inject.Inject

import io.reactivex.Flowable

class ObserveCallStatus @Inject constructor(
  val instantVideoCallRepository: InstantVideoCallRepository
) : UseCase<Unit, Flowable<CallStatus>>() {
  /**
   * The return type is inferred; it must be Flowable<CallStatus> to override execute.
   */
  override fun execute(parameters: Unit) = instantVideoCallRepository.observeCallStatus()
}
