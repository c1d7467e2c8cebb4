/*
 * Logs how many notification users were passed in, then hands the list unchanged to the
 * notification repository and returns its Boolean result, which may be null.
 */
package com.talveren.app.domain.usecases

import com.talveren.app.domain.entities.notifications.NotificationUser
import com.talveren.app.domain.repositories.NotificationRepository
import com.talveren.app.domain.repositories.PreferenceRepository

import javax.inject.Inject

import timber.log.Timber

class PostNotificationData @Inject constructor(
    private val notificationRepository: NotificationRepository,
    private val preferenceRepository: PreferenceRepository
) : UseCase<List<NotificationUser>, Boolean?>() {

    override fun execute(parameters: List<NotificationUser>): Boolean? {
        Timber.d("Use case Size : ${parameters.size}")
        return notificationRepository.postNotificationData(
            parameters
        )
    }
}
