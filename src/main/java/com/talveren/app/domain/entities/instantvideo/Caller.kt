/*
 * Describes one Caller; every field is nullable and defaults to null.
 */
package com.talveren.app.domain.entities.instantvideo

/**
 * Most fields are var and can be reassigned after construction; shortDescription and rating are
 * val.
 */
data class Caller(
    var socketId: String? = null,
    var imageUrl: String? = null,
    var userName: String? = null,
    var isTeacher: Boolean? = null,
    val shortDescription: String? = null,
    val rating: Double? = null,
    var joined: Boolean? = null,
    var joinedOn: Int? = null,
    var id: String? = null,
    var userId: String? = null,
    var createdAt: String? = null,
    var updatedAt: String? = null
)
