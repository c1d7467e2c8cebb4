/*
 * Carries one page of NotificationUser items with its paging counts, and any field may be null.
 */
package com.talveren.app.domain.entities.notifications

data class NotificationItemEntity(
    val total: Int?,
    val limit: Int?,
    val page: Int?,
    val pages: Int?,
    val docs: List<NotificationUser>?
)
