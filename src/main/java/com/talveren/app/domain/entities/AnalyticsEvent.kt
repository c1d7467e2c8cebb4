/*
 * Named analytics event whose optional property map defaults to null.
 */
package com.talveren.app.domain.entities

data class AnalyticsEvent(
    val name: String,
    val properties: Map<String, Any?>? = null
)
