/*
 * Pairs a named field with its kind and an optional string value.
 */
package com.talveren.app.domain.entities.user

data class RewardedField(
    val fieldName: String,
    val type: RewardedFieldType,
    val value: String?,
)
