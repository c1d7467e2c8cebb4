/*
 * Groups a typed module's levels together with an integer user progress and an optional name.
 */
package com.talveren.app.domain.entities.course

data class Module(
    val type: ModuleType,
    val id: String,
    val levels: List<Level>,
    val userProgress: Int,
    val name: String?
)
