/*
 * Pages through a user's notification inbox and uploads stored notifications through Api, with
 * DataMapper mapping in both directions.
 */
package com.talveren.app.data.remote

import com.talveren.app.data.remote.responses.NotificationRequest
import com.talveren.app.domain.entities.notifications.NotificationItemEntity
import com.talveren.app.domain.entities.notifications.NotificationUser
import datasources.NotificationDataSource
import mapper.DataMapper
import javax.inject.Inject

/** The notification inbox (`v1/notifications/user/{id}`) and stored pushes (`v1/notification`). */
class NotificationApi @Inject constructor(private val api: Api, private val mapper: DataMapper) : NotificationDataSource {

    /**
     * Each call fetches a single page; the caller tracks which page comes next. The result is null
     * on a failed call.
     */
    override fun getNotifications(userId: String, courseId: String, category: String, page: Int): NotificationItemEntity? =
        api.getNotifications(userId, courseId, category, page).data()?.let(mapper::toNotificationItemEntity)

    /**
     * Wraps all the mapped items in one NotificationRequest. The result is false when the call
     * fails or the server returns no data.
     */
    override fun postNotificationData(notifications: List<NotificationUser>): Boolean =
        api.postNotificationData(NotificationRequest(mapper.toNotificationItems(notifications))).succeeded()
}
