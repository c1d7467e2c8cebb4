/*
 * Gives callers the repository's accepted-call stream as a use case taking no input; execute
 * returns that Flowable as is, with no operators added.
 */
package com.talveren.app.domain.usecases.instantvideo

import com.talveren.app.domain.entities.instantvideo.AcceptedCall
import com.talveren.app.domain.repositories.InstantVideoCallRepository
import com.talveren.app.domain.usecases.UseCase

import javax.inject.Inject

import io.reactivex.Flowable

class ObserveCallAccepted @Inject constructor(
  val videoCallRepository: InstantVideoCallRepository
) : UseCase<Unit, Flowable<AcceptedCall>>() {
  override fun execute(parameters: Unit): Flowable<AcceptedCall> =
    videoCallRepository.observeCallAccepted()
}
