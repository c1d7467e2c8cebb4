/*
 * Session status record whose five fields are all nullable and default to null.
 */
package com.talveren.app.domain.entities.sessions

data class SessionStatus(
    val id: Int? = null,
    val name: String? = null,
    val slug: String? = null,
    val createdAt: String? = null,
    val updatedAt: String? = null
)
