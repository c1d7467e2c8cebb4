/*
 * Loads one page of notifications for the current user and course in the category named by the
 * request. It returns that page with its docs reordered by descending timestamp. User and course
 * ids come from preferences, and a missing id or a null repository result gives null.
 */
package com.talveren.app.domain.usecases

import com.talveren.app.domain.entities.notifications.NotificationItemEntity
import com.talveren.app.domain.entities.notifications.NotificationUser
import com.talveren.app.domain.repositories.NotificationRepository
import com.talveren.app.domain.repositories.PreferenceRepository

import javax.inject.Inject

import notifications.NotificationRequest2

class GetNotifications @Inject constructor(
    private val notificationRepository: NotificationRepository,
    private val preferenceRepository: PreferenceRepository
) : UseCase<NotificationRequest2, NotificationItemEntity?>() {
    /**
     * Sorts by timeStamp in descending order, so 100, 300, 200 becomes 300, 200, 100, and a null
     * list stays null.
     */
    private fun sortNotificationList(list: List<NotificationUser>?): List<NotificationUser>? =
        list?.sortedByDescending { it.timeStamp }
    override fun execute(parameters: NotificationRequest2): NotificationItemEntity? {
        val currentUserId = preferenceRepository.getCurrentUserId() ?: return null
        val currentCourseId = preferenceRepository.getCurrentCourseId() ?: return null
        val notifications = notificationRepository.getNotification(
            currentUserId,
            currentCourseId,
            parameters.category,
            parameters.page
        ) ?: return null
        // The copy replaces only docs and keeps the page's other fields.
        return notifications.copy(docs = sortNotificationList(notifications.docs))
    }
}
