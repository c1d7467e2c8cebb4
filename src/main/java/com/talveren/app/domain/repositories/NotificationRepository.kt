/*
 * Declares how notifications are read one page at a time, filtered by user, course and the
 * catagory string, and how a list of NotificationUser entries is posted in one call.
 */
package com.talveren.app.domain.repositories

import com.talveren.app.domain.entities.notifications.NotificationItemEntity
import com.talveren.app.domain.entities.notifications.NotificationUser

interface NotificationRepository {

    /*
    *  Description : Get  notification details.
    */
    fun getNotification(userId: String, courseId: String, catagory: String, pageIndex: Int): NotificationItemEntity?

    /*
    *  Description : post  notification details.
    */
    fun postNotificationData(notificationRequest : List<NotificationUser>): Boolean
}
