/*
 * Update decision: whether to update, whether it is forced, and a feature string, all nullable.
 */
package com.talveren.app.domain.entities.user

data class GetUpdateEntity(
    val shouldUpdate: Boolean?,
    val shouldForce: Boolean?,
    val feature: String?
)
