/*
 * Passes through the repository's call-finish stream as a use case taking no input, returning its
 * Flowable of Call unchanged.
 */
package com.talveren.app.domain.usecases.instantvideo

import com.talveren.app.domain.entities.instantvideo.Call
import com.talveren.app.domain.repositories.InstantVideoCallRepository
import com.talveren.app.domain.usecases.UseCase

import javax.inject.Inject

import io.reactivex.Flowable

class ObserveCallFinished @Inject constructor(
  val videoCallRepository: InstantVideoCallRepository
) : UseCase<Unit, Flowable<Call>>() {
  override fun execute(parameters: Unit): Flowable<Call> =
    videoCallRepository.observeCallFinish()
}
