/*
 * Hands out the repository's new-call stream, typed as IncomingCall, as a use case that takes no
 * input and adds no operators.
 */
package com.talveren.app.domain.usecases.instantvideo

import com.talveren.app.domain.entities.instantvideo.IncomingCall
import com.talveren.app.domain.repositories.InstantVideoCallRepository
import com.talveren.app.domain.usecases.UseCase

import javax.inject.Inject

import io.reactivex.Flowable

class ObserveIncomingCall @Inject constructor(
  val videoCallRepository: InstantVideoCallRepository
) : UseCase<Unit, Flowable<IncomingCall>>() {
  override fun execute(parameters: Unit): Flowable<IncomingCall> =
    videoCallRepository.observeNewCall()
}
