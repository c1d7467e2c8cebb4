/*
 * Gives callers the repository's call-abort stream as a use case taking no input; execute returns
 * that Flowable as is, adding no operators.
 */
package com.talveren.app.domain.usecases.instantvideo

import com.talveren.app.domain.entities.instantvideo.CallAbortedData
import com.talveren.app.domain.repositories.InstantVideoCallRepository
import com.talveren.app.domain.usecases.UseCase

import javax.inject.Inject

import io.reactivex.Flowable

class ObserveCallAbort @Inject constructor(
  val videoCallRepository: InstantVideoCallRepository
) : UseCase<Unit, Flowable<CallAbortedData>>() {
  override fun execute(parameters: Unit): Flowable<CallAbortedData> =
    videoCallRepository.observeCallAborted()
}
