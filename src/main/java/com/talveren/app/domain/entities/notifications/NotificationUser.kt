/*
 * Holds one notification's content and links; only deepLink can be reassigned, and timeStamp
 * defaults to the creation time.
 */
package com.talveren.app.domain.entities.notifications

data class NotificationUser(
    var deepLink: String?,
    val id: String?,
    val courseId: String?,
    val category: String?,
    val messageBody: String?,
    val imageUrl: String?,
    val title: String?,
    val timeStamp: Long = System.currentTimeMillis()
)
