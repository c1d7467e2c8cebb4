/*
 * Relays notification paging and the posting of notification data to the remote data source,
 * returning its results unchanged.
 */
package com.talveren.app.data.repositories

import com.talveren.app.domain.entities.notifications.NotificationItemEntity
import com.talveren.app.domain.entities.notifications.NotificationUser
import com.talveren.app.domain.repositories.NotificationRepository
import datasources.NotificationDataSource

class NotificationRepositoryImpl(
    private val localDataSource: NotificationDataSource,
    private val remoteDataSource: NotificationDataSource
) : NotificationRepository {

    override fun getNotification(
        userId: String,
        courseId: String,
        catagory: String,
        pageIndex: Int,
    ): NotificationItemEntity? {
        // pageIndex and the category string go to the remote source untouched; this layer does no
        // paging of its own.
        return remoteDataSource.getNotifications(userId,courseId,catagory,pageIndex)
    }

    override fun postNotificationData(notifiationRequest: List<NotificationUser>): Boolean {
        return remoteDataSource.postNotificationData(notifiationRequest)
    }
}
